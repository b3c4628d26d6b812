/*
 * Fetches Tapjoy offers and opens them, as the OfferProvider that Offers builds for the tapjoy id.
 * getOffers sends a signed HTTPS request carrying the device's country and language. It adds every
 * offer whose amount parses as an integer to the inherited offers list. checkRewards runs
 * getPoints, which hands a TapjoyNotifier to f.a. When the points passed to that notifier reach
 * the minimum, getPoints calls f.a with that amount and a spend notifier whose success callback
 * calls spendPoints.
 */
package com.ixtenix.talkingfriends.offers;

import android.content.Intent;
import android.net.Uri;

import com.ixtenix.imageloader.CommonUtils;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.TapjoyConfig;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.f;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TapjoyOffers extends OfferProvider {

	private static final String TAG = TapjoyOffers.class.getName();
	
	// JSON structure for the "offers" endpoint
	private static class JSONResponse
	{
		static private class Offer {
			String Name;
			String Amount;
			String IconURL;
			String RedirectURL;
		}
		Offer [] OfferArray;
	}
	
	
	public TapjoyOffers() {
		super();
		providerID = Offers.OFFER_PROVIDER_TAPJOY;
		CACHING_TIME = 0;
	}

	@Override
	public void setMinPoints(int num) {
		// Ignores num, so the stored and manual minimums from Offers.init never apply here and the
		// minimum is always 1.
		minPoints = 1;
	}
	
	@Override
	protected void getOffers(String populateIDs) {

		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient(); 

			// The TreeMap gives the query alphabetical key order.
			Map<String, String> params = new TreeMap<String, String>();
			
			params.put("json", "1");
			params.put("app_id", TapjoyConfig.APP_ID);
			params.put("udid", CommonUtils.getDeviceId(main));
			params.put("publisher_user_id", CommonUtils.getDeviceId(main));
			params.put("device_type", "android");
			params.put("country_code", getCountryCode());
			params.put("language_code", Locale.getDefault().getLanguage());
			params.put("library_version", "SERVER");
			params.put("start", "0");
			params.put("max", "10");
			params.put("timestamp", "" + System.currentTimeMillis() / 1000);
			try {
				StringBuilder verifier = new StringBuilder();
				// The verifier is app_id:udid:timestamp: followed by SECRET_KEY, hashed with
				// SHA-256 and hex-encoded. All three values are put above, so none is null.
				for(String key : new String [] {"app_id", "udid", "timestamp"}) {
					verifier.append(params.get(key)).append(":");
				}
				verifier.append(TapjoyConfig.SECRET_KEY);
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(verifier.toString().getBytes());
				params.put("verifier", CommonUtils.toHexString(md.digest()));
			} catch (NoSuchAlgorithmException n) {
				new StringBuilder().append("").append(n);
			}	
			
			StringBuilder request = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// Drops the trailing &.
			request.setLength(request.length()-1);
			
			String reqUrl = "https://ws.tapjoyads.com/get_offers?" + request; 
			
			new StringBuilder().append("req = ").append(reqUrl);
			
			HttpGet getRequest = new HttpGet(reqUrl); 
			HttpResponse httpResponse = httpClient.execute(getRequest);
			StatusLine statusLine = httpResponse.getStatusLine();
			new StringBuilder().append("statusLine = ").append(statusLine);

			// The body is parsed whatever the status code.
			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity != null) {
				try {
					String jsonResponseStr = EntityUtils.toString(responseEntity);
					try {
						Gson gson = new Gson();
						JSONResponse jsonResponse = gson.fromJson(jsonResponseStr, JSONResponse.class);
						if(jsonResponse != null && jsonResponse.OfferArray != null) {
							// No minPoints filter is applied to these offers.
							for(JSONResponse.Offer offer : jsonResponse.OfferArray) {
								try {
									// A null or non-numeric Amount skips just that offer: "50"
									// gives 50 points, while "abc" is dropped and the loop
									// continues.
									offers.add(new Offer().setTitle(offer.Name)
											.setLink(offer.RedirectURL)
											.setThumb(offer.IconURL)
											.setPoints(Integer.parseInt(offer.Amount)));
								} catch (NumberFormatException nfe) {
									new StringBuilder().append("").append(nfe);
								}
							}
						}
					} catch (Exception e) {
						new StringBuilder().append("").append(e);
					}
				} finally {
					responseEntity.consumeContent();
				}
			}
		} catch (IOException e) {
			new StringBuilder().append("").append(e);
		} finally {
			// httpClient stays null only if the constructor threw, so shutdown runs whenever a
			// client exists.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public int getPoints() {
		f.a(new TapjoyNotifier() {

			@Override
			public void getUpdatePoints(String cur, int points) {
				// Example: with minimum 1, 0 reported points spends nothing. 30 points are passed
				// on, and spendPoints(30) runs only in the success callback.
				if (points >= getMinPoints()) {
					f.a(points, new TapjoySpendPointsNotifier() {						
						@Override
						public void getSpendPointsResponseFailed(String error) {
							new StringBuilder().append("getSpendPointsResponseFailed; error = ").append(error);
						}

						@Override
						public void getSpendPointsResponse(String currencyName, int pointTotal) {
							spendPoints(points);
						}
					});
				}
			}

			@Override
			public void getUpdatePointsFailed(String errorMsg) {
				new StringBuilder().append("getUpdatePointsFailed; error = ").append(errorMsg);
			}	
		});
		// The return value is always 0; points are handled only through the notifier callbacks.
		return 0;
	}

	@Override
	public void checkRewards() {
		// Runs on the caller's thread, which is a background thread when Offers.init calls it.
		getPoints();
	}
	
	@Override
	public void startOffer(Offer offer)
	{
		super.startOffer(offer);
	
		Uri u = Uri.parse(offer.link);
		Intent i = new Intent(Intent.ACTION_VIEW, u);
		main.startActivity(i);	
	}

}
