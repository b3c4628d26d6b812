/*
 * Fetches SponsorPay offers and opens them, as the OfferProvider that Offers builds for the
 * sponsorpay id. getOffers builds a signed request from device and locale parameters and downloads
 * the offers feed over HTTPS. It then appends each offer whose payout meets minPoints to the
 * inherited offers list. checkRewards asks the SponsorPay SDK for new coins on main's UI thread,
 * with ResponseListener receiving the reply, and getPoints always returns 0.
 */
package com.ixtenix.talkingfriends.offers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.ixtenix.imageloader.CommonUtils;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.SponsorPayConfig;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SponsorPayOffers extends OfferProvider {

	private static final String TAG = SponsorPayOffers.class.getName();
	
	// JSON structure for the "offers" endpoint
	private static class JSONResponse
	{
		/**
		 * Field names must match the feed's JSON keys, since Gson maps them by name.
		 */
		private static class Thumbnail {
			String lowres;
		}
		static private class Offer {
			String title;
			String required_actions;
			String link;
			int payout;
			Thumbnail thumbnail;
		}
		Offer [] offers;
	}
	
	// Listener class for the SponsorPay currency server
	class ResponseListener implements SPCurrencyServerListener
	{
		@Override
		public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response) {
			int balanceDelta = 0;
			balanceDelta += response.getDeltaOfCoins();	
		}

		@Override
		public void onSPCurrencyServerError(
				CurrencyServerAbstractResponse response) {
			
		}

	}
	
	
	/**
	 * The id must equal Offers.OFFER_PROVIDER_SPONSORPAY, because Offers.init compares it with the
	 * chosen id to decide whether to rebuild.
	 */
	public SponsorPayOffers() {
		super();
		providerID = Offers.OFFER_PROVIDER_SPONSORPAY;
	}

	@Override
	protected void getOffers(String populateIDs) {
		// A TreeMap keeps keys sorted, so the signed string and the query list the parameters in
		// the same alphabetical order: android_id, appid, device_id, locale, timestamp, uid.
		Map<String, String> params = new TreeMap<String, String>();

		params.put("appid", SponsorPayConfig.APP_ID);
		params.put("uid", CommonUtils.getDeviceId(main));
		params.put("locale", Locale.getDefault().getLanguage());
		// Seconds since the epoch.
		params.put("timestamp", "" + System.currentTimeMillis() / 1000);
		params.put("android_id", CommonUtils.getAndroidId(main));
		TelephonyManager manager = (TelephonyManager) main.getSystemService(Activity.TELEPHONY_SERVICE);
		String imei = manager.getDeviceId();
		// A missing or empty IMEI, or either listed all-zero value, is sent as an empty device_id.
		if (imei == null || imei.equals("") || imei.equals("000000000000000") || imei.equals("0")) {
			imei = "";
		} 
		params.put("device_id", imei);
		
		try {
			StringBuilder hashKeySrc = new StringBuilder();
			// The hash source is every parameter as key=value& in sorted order, followed directly
			// by API_KEY. It is hashed with SHA1 and hex-encoded.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				hashKeySrc.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			hashKeySrc.append(SponsorPayConfig.API_KEY);
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update((hashKeySrc.toString()).getBytes());
			String hashKey = CommonUtils.toHexString(md.digest());
			
			// Added after hashing so the hash does not cover itself. In the query it then sorts
			// between device_id and locale.
			params.put("hashkey", hashKey);

			StringBuilder req = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				req.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// Drops the trailing &.
			req.setLength(req.length()-1);
			
			String reqUrl = "https://api.sponsorpay.com/feed/v1/offers.json?" + req; 
			
			new StringBuilder().append(reqUrl);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
			HttpGet getRequest = new HttpGet(reqUrl); 
			HttpResponse httpResponse = httpClient.execute(getRequest);
			StatusLine statusLine = httpResponse.getStatusLine();
			new StringBuilder().append("statusLine = ").append(statusLine);

			// Only a 200 response is parsed; any other status leaves offers unchanged.
			if(statusLine.getStatusCode() == 200) {
				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity != null) {
					try {
						String jsonResponseStr = EntityUtils.toString(responseEntity);
						try {
							Gson gson = new Gson();
							JSONResponse jsonResponse = gson.fromJson(jsonResponseStr, JSONResponse.class);
							if(jsonResponse != null && jsonResponse.offers != null) {
								// A failure anywhere in this loop is caught below, so offers added
								// before the failure stay in the list.
								for(JSONResponse.Offer offer : jsonResponse.offers) {
									// Example: with minPoints 1, an offer paying 0 is skipped and
									// one paying 1 is kept.
									if(offer.payout >= minPoints) {
										// Ensure that the URI we're about to open is a valid one
										try {
											// An offer whose link Uri.parse rejects is skipped, so
											// startOffer only receives links that parsed here.
											Uri.parse(offer.link);
										} catch (Throwable t) {
											continue;
										}
										offers.add(new Offer()
											.setTitle(offer.title)
											.setRequiredAction(offer.required_actions).setLink(offer.link)
											.setThumb(offer.thumbnail != null ? offer.thumbnail.lowres : null)
											.setPoints(offer.payout));
									}
								}
							}
						} catch (Exception e) {
							new StringBuilder().append("").append(e);
						}
					} finally {
						// Releases the entity's stream whether or not parsing succeeded.
						responseEntity.consumeContent();
					}
				}
			}
			} finally {
				// Shuts the client down on every path, including a thrown IOException.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (NoSuchAlgorithmException n) {
			new StringBuilder().append("").append(n);
		} catch (IOException e) {
			new StringBuilder().append("").append(e);
		}
	}

	@Override
	public int getPoints() {
		return 0;
	}

	@Override
	public void checkRewards() {
			// Offers.init calls this from a background thread, so the SDK request is posted to
			// main's UI thread.
			main.runOnUiThread(new Runnable() {
				public void run() {					
					SponsorPayPublisher.requestNewCoins(main.getApplicationContext(),
							CommonUtils.getDeviceId(main),
							new ResponseListener(),
							null,
							SponsorPayConfig.SECURITY_TOKEN,
							SponsorPayConfig.APP_ID);
				}
			});
		}
	
	@Override
	public void startOffer(Offer offer)
	{
		super.startOffer(offer);
		
		// After the base class handles the offer, opens the link with whatever app handles
		// ACTION_VIEW for it.
		Uri u = Uri.parse(offer.link);
		Intent i = new Intent(Intent.ACTION_VIEW, u);
		main.startActivity(i);	
	}

}
