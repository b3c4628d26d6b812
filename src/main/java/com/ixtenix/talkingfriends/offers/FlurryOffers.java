/*
 * Lists offers from the Flurry AppCircle SDK and records earned and spent points through signed
 * HTTPS GET requests to a backend. Offers are listed only when the app settings hold a points
 * amount for "flurry" in the current currency, and each listed offer is worth that amount. Every
 * backend request and offer acceptance is signed the same way: parameters sit in a TreeMap so they
 * are read in key order, each is joined as key=value&, the signature key is appended, and the SHA1
 * hex digest is sent as "s" or "o7s". release removes the listed offers from AppCircle by their
 * ids.
 */
package com.ixtenix.talkingfriends.offers;

import android.net.Uri;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.imageloader.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.iap.AppConfig;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * An implementation of support for Flurry offers.
 * 
 */
public class FlurryOffers extends OfferProvider {

	/**
	 * Tag used for logging.
	 */
	private static final String TAG = FlurryOffers.class.getName();

	/**
	 * Flurry backend signature key.
	 */
	private static final String BACKEND_SIGNATURE_KEY = "YOUR_BACKEND_SIGNATURE_KEY";

	public FlurryOffers() {

		providerID = "flurry";
		CACHING_TIME = 0;
	}
	
	/**
	 * Ignores the argument and always sets the minimum to 1, which startOffer then uses as the
	 * floor for the o7points cookie.
	 */
	@Override
	public void setMinPoints(int minPoints) {
		this.minPoints = 1;
	}

	/**
	 * Returns -1 as the "no rate" marker when the settings are null or not ready, or hold no
	 * amount for "flurry" in the current currency.
	 */
	private int getExchangeRate() {

		int exchangeRate = -1;

		final AppConfig settings = main.getSettings();
		if (settings != null && settings.isReady()) {

			final Integer i = settings.getAmount("flurry",
					MainProxy.getCurrencyName());
			if (i != null) {
				exchangeRate = i;
			}
		}

		return exchangeRate;
	}

	@Override
	protected void getOffers(String category) {

		final AppCircle appCircle = FlurryAgent.getAppCircle();
		
		int exchangeRate = getExchangeRate();
		
		if (exchangeRate < 0) {

			exchangeRate = -1;
		}

		// With no configured rate nothing is listed. Otherwise every offer with a non-negative
		// price gets the same points, the exchange rate, whatever Flurry itself offers.
		if (exchangeRate >= 0) {

			for (final com.flurry.android.Offer offer : (List<com.flurry.android.Offer>) appCircle
					.getAllOffers(category)) {

				if (offer.getPrice() >= 0) {

					offers.add(new FlurryOffer().setID(offer.getId())
							.setImage(offer.getImage())
							.setTitle(offer.getName())
							.setRequiredAction(offer.getDescription())
							.setPoints(exchangeRate));
				}
			}
		}
	}

	/**
	 * Gson target for the get-points reply: {"points":5} gives 5, and a reply without the field
	 * leaves the default 0.
	 */
	static class JSONResponse {

		int points;
	}

	/**
	 * Returns the points from a 200 reply with a body; any other status, an empty body, an
	 * unparsable reply or a failed request gives 0.
	 */
	@Override
	public int getPoints() {

		int ret = 0;

		final HttpClient client = new DefaultHttpClient();
		Uri.Builder builder = new Uri.Builder();

		ReportUrlBuilder.getApps2Host(main);

		builder.scheme("https");
		builder.authority(ReportUrlBuilder.getApps2Host(main));
		builder.path("rest/talkingFriends/v1/offers/flurry/get-points");

		// Keys are read in sorted order, so the signed text is
		// "app=<package>&provider=flurry&udid=<device id>&" followed by the signature key.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("udid", CommonUtils.getDeviceId(main));
		params.put("app", main.getPackageName() + "");
		params.put("provider", providerID + "");

		StringBuilder encodedParams = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {

			encodedParams.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
			// The provider value is signed but not sent; only app, udid and then s go into the
			// query.
			if (!entry.getKey().equals("provider")) {

				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}

		encodedParams.append(BACKEND_SIGNATURE_KEY);
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(encodedParams.toString().getBytes());
			builder.appendQueryParameter("s", CommonUtils.toHexString(md.digest()));
		} catch (NoSuchAlgorithmException e1) {

			// Request goes out without a signature.
		}

		HttpGet get = new HttpGet(builder.build().toString());

		try {

			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				if (entity != null) {

					try {

						String json = EntityUtils.toString(entity);
						JSONResponse jsonResponse = new Gson().fromJson(json,
								JSONResponse.class);
						ret = jsonResponse.points;
						return ret;
					} catch (Exception e) {

						// Unreadable response, no points.
					} finally {

						// Runs before the return above, so the body is always consumed when a
						// value is returned.
						entity.consumeContent();
					}
				}
			}
		} catch (Exception e) {

			// Request failed, no points.
		} finally {

			// Each call makes its own client, so its connection manager is shut down here on every
			// path.
			client.getConnectionManager().shutdown();
		}

		return ret;
	}
	
	/**
	 * Calls super first, then sends a signed request whose keys are signed in the order app,
	 * points, provider, udid. The reply body is read only to be consumed, and only IOException is
	 * caught here.
	 */
	@Override
	public void spendPoints(int points) {
		
		super.spendPoints(points);
		
		HttpClient client = new DefaultHttpClient();
		Uri.Builder builder = new Uri.Builder();
		
		ReportUrlBuilder.getApps2Host(main);
		
		builder.scheme("https");
		builder.authority(ReportUrlBuilder.getApps2Host(main));
		builder.path("rest/talkingFriends/v1/offers/flurry/spend-points");

		Map<String, String> params = new TreeMap<String, String>();
		params.put("udid", CommonUtils.getDeviceId(main));
		params.put("app", main.getPackageName() + "");
		params.put("provider", providerID + "");
		params.put("points", points + "");

		StringBuilder encodedParams = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {

			encodedParams.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
			if (!entry.getKey().equals("provider")) {

				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}

		encodedParams.append(BACKEND_SIGNATURE_KEY);
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(encodedParams.toString().getBytes());
			builder.appendQueryParameter("s", CommonUtils.toHexString(md.digest()));
		} catch (NoSuchAlgorithmException e1) {

			// Request goes out without a signature.
		}

		HttpGet get = new HttpGet(builder.build().toString());
		
		try {

			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					
					try {
						
						EntityUtils.toString(entity);
					} finally {
					
						entity.consumeContent();
					}
				}
			}
		} catch (IOException e) {

			// Request failed.
		}
	}

	/**
	 * Queries the backend through getPoints; the returned count is not used here.
	 */
	@Override
	public void checkRewards() {
		
		getPoints();
	}

	@Override
	public void startOffer(Offer offer) {

		super.startOffer(offer);

		final FlurryOffer flurryOffer = (FlurryOffer) offer;

		final AppCircle appCircle = FlurryAgent.getAppCircle();

		// The same signing scheme is applied to cookies: keys sort as o7app, o7points, o7provider,
		// o7timestamp, o7udid. The timestamp makes each signature differ between calls.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("o7udid", CommonUtils.getDeviceId(main));
		// Uses the larger of the offer's points and minPoints: an offer worth 0 with minPoints 1
		// sends "1".
		params.put("o7points", flurryOffer.points > minPoints ? flurryOffer.points
				+ "" : minPoints + "");
		params.put("o7app", main.getPackageName() + "");
		params.put("o7provider", providerID + "");
		params.put("o7timestamp", System.currentTimeMillis() + "");

		StringBuilder encodedParams = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {

			encodedParams.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
			// o7provider is signed but not set as a cookie.
			if (!entry.getKey().equals("o7provider")) {

				appCircle.addUserCookie(entry.getKey(), entry.getValue());
			}
		}

		encodedParams.append(BACKEND_SIGNATURE_KEY);

		try {
			final MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(encodedParams.toString().getBytes());
			appCircle.addUserCookie("o7s", CommonUtils.toHexString(md.digest()));
		} catch (NoSuchAlgorithmException e1) {

			// Offer is accepted without a signature cookie.
		}

		// The cookies are all added before this call, so the offer is accepted with them already
		// set.
		appCircle.acceptOffer(main, flurryOffer.id);
	}

	/**
	 * Keeps the Flurry offer id that startOffer passes to acceptOffer and release passes to
	 * removeOffers.
	 */
	static class FlurryOffer extends Offer {

		long id;

		FlurryOffer setID(long id) {

			this.id = id;
			return this;
		}
	}

	/**
	 * Uses the FlurryOffer list type so that the id field is written, and deserialise restores
	 * items that startOffer and release can cast to FlurryOffer.
	 */
	@Override
	protected String serialise() {

		return new Gson().toJson(offers,
				new TypeToken<List<FlurryOffer>>() {
				}.getType());
	}

	@Override
	protected List<Offer> deserialise(String json) {

		return new Gson().fromJson(json, new TypeToken<List<FlurryOffer>>() {
		}.getType());
	}
	
	@Override
	public void release() {

		if (offers != null) {

			final List<Long> ids = new LinkedList<Long>();
			for (final Offer offer : offers) {
				
				ids.add(((FlurryOffer) offer).id);
			}
			FlurryAgent.getAppCircle().removeOffers(ids);
		}
	}

}
