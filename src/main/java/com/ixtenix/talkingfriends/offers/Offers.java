/*
 * Chooses which offer provider the app uses and keeps it in the static provider field. init reads
 * stored settings, falling back to Flurry with 0 minimum points, and lets a manual choice in the
 * app preferences override them; forceProvider overrides both. When the resulting id differs from
 * the current provider's, init builds the matching provider, sets its minimum points, and starts
 * its session and reward check on a background thread. The last action (unlock or gc) and the last
 * provider id are kept in the "prefs" shared preferences, and the action is cleared whenever the
 * chosen provider changes. init and setupDefault are synchronized on the class, so only one
 * selection runs at a time.
 */
package com.ixtenix.talkingfriends.offers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.imageloader.RandomUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;

public class Offers {

public static OfferProvider provider;
public static final String OFFER_PROVIDER_FLURRY = "flurry";
public static final String OFFER_PROVIDER_YOUMI = "youmi";
public static final String OFFER_PROVIDER_AARKI = "aarki";
public static final String OFFER_PROVIDER_SPONSORPAY = "sponsorpay";
public static final String OFFER_PROVIDER_TAPJOY = "tapjoy";
public static final String OFFER_PROVIDER_W3I = "w3i";
public static final String OFFER_PROVIDER_NO_OFFER = "NO_OFFER";
public static final String OFFER_PROVIDER_RANDOM = "RANDOM";

private static final String TAG = Offers.class.getName();

// Stored JSON response with the offer provider settings
private static class JSONResponse
{
	/**
	 * Defaults used when no stored response exists: Flurry as the provider, and 0 minimum points
	 * as an int field's default.
	 */
	String offersProvider = OFFER_PROVIDER_FLURRY;
	int offersProviderMinPoints;
}

private static class OfferProviderLoader {
	
	private OfferProviderLoader() { }
	
	/**
	 * Instantiates className by reflection through its no-argument constructor. Any failure, such
	 * as a missing class or one that is not an OfferProvider, yields null so the caller can pick a
	 * fallback.
	 */
	static OfferProvider loadProvider(String className) {
		OfferProvider loadedOfferProvider = null;
		try {
			loadedOfferProvider = (OfferProvider) Class.forName(className)
					.newInstance();
		} catch (Exception e) {
			new StringBuilder().append("loadOfferProvider error, class = ").append(className);
			loadedOfferProvider = null;
		}
		return loadedOfferProvider;
	}
}

/**
 * Order matters: init's random pick skips the first two entries, so RANDOM and NO_OFFER must stay
 * at indices 0 and 1.
 */
public static final String[] PROVIDER_NAMES = new String[] {
	OFFER_PROVIDER_RANDOM,	
	OFFER_PROVIDER_NO_OFFER,	
	OFFER_PROVIDER_AARKI,
	OFFER_PROVIDER_FLURRY,
	OFFER_PROVIDER_SPONSORPAY,
	OFFER_PROVIDER_TAPJOY,
	OFFER_PROVIDER_YOUMI,
	OFFER_PROVIDER_W3I,
};

/**
 * Once setupDefault sets this, it overrides both the stored and the manual choice on every later
 * init, because nothing in this class clears it.
 */
private static String forceProvider;
public static synchronized void setupDefault(Context context) {
	if(TalkingFriendsApplication.hasCustomOfferProvider()) return;
	// Clearing provider makes init skip restarting the old one and always build a new provider.
	Offers.provider = null;
	Offers.forceProvider = OFFER_PROVIDER_FLURRY;
	Offers.init(context);
}

public static final String OFFER_ACTION_UNLOCK = "unlock";
public static final String OFFER_ACTION_GC = "gc";

public static void setCurrActionIsGC() {
	setCurrAction(OFFER_ACTION_GC);
}

public static void setCurrActionIsUnlock() {
	setCurrAction(OFFER_ACTION_UNLOCK);
}

private static void setCurrAction(String action) {
	SharedPreferences prefs = TalkingFriendsApplication.getInstance().getSharedPreferences("prefs",
			Application.MODE_PRIVATE);
	SharedPreferences.Editor prefsEd = prefs.edit();
	prefsEd.putString("offers.currAction", action);
	// commit writes before returning, and its success flag is ignored.
	prefsEd.commit();
}

private static String getCurrAction() {
	SharedPreferences prefs = TalkingFriendsApplication.getInstance().getSharedPreferences("prefs",
			Application.MODE_PRIVATE);
	// An unset action counts as unlock. The empty string that init stores on a provider change
	// matches neither unlock nor gc.
	return prefs.getString("offers.currAction", OFFER_ACTION_UNLOCK);
}

private static void setCurrProvider(String provider) {
	SharedPreferences prefs = TalkingFriendsApplication.getInstance().getSharedPreferences("prefs",
			Application.MODE_PRIVATE);
	SharedPreferences.Editor prefsEd = prefs.edit();
	prefsEd.putString("offers.currProvider", provider);
	prefsEd.commit();
}

private static String getCurrProvider() {
	SharedPreferences prefs = TalkingFriendsApplication.getInstance().getSharedPreferences("prefs",
			Application.MODE_PRIVATE);
	// Empty when no provider was ever recorded, so the first init with any provider counts as a
	// change.
	return prefs.getString("offers.currProvider", "");
}

public static boolean wasLastActionUnlock() {
	return getCurrAction().equals(OFFER_ACTION_UNLOCK);
}

public static boolean wasLastActionGC() {
	return getCurrAction().equals(OFFER_ACTION_GC);
}

public static synchronized void init(final Context context) {

	// Copied to a local so the thread keeps this provider even if the code below replaces
	// Offers.provider. When it is replaced, both the old and the new provider get a session start
	// and a reward check.
	final OfferProvider currentProvider = provider;
	if(currentProvider != null) {
		// Let the current provider start its session and check rewards again.
		new Thread() {
			public void run() {
				currentProvider.startSession();			
				currentProvider.checkRewards();			
			}
		}.start();
	}

	// load a JSONResponse
    JSONResponse jsonResponse = null;
	try {
		jsonResponse = FunNetworkUtils.loadObject(
				TalkingFriendsApplication.getInstance(), 
				"jsonResponse",
				JSONResponse.class);
	} catch (IOException e1) {	}

	// default response
	if (jsonResponse == null) {		
		// Missing stored settings, or an IOException (which is ignored), fall back to Flurry with
		// 0 minimum points.
		jsonResponse = new JSONResponse();
	}
	
	String offersProvider = jsonResponse.offersProvider;

	SharedPreferences prefs = context.getSharedPreferences(TalkingFriendsApplication.getInstance()
			.getPrefsName(), Context.MODE_PRIVATE);

	// -1 marks "no manual choice", so the later minPoints step uses the stored minimum instead.
	int manualOfferProvidersMinPoints = -1;
	// Manual offer provider selection from the preferences
	if (prefs.getBoolean("offerProvidersManual", false) == true) {
		// The stored provider is the default when the manual list has no value.
		String manualProvider = prefs.getString("offerProvidersManualList", offersProvider);
		if (manualProvider.equalsIgnoreCase(OFFER_PROVIDER_RANDOM)) {
			// PROVIDER_NAMES has 8 entries, so this asks nextInt for a value below 6 and adds 2.
			// When nextInt returns 0 to 5, this lands on index 2 to 7 (aarki through w3i), so
			// RANDOM and NO_OFFER are not picked.
			offersProvider = PROVIDER_NAMES[RandomUtils.nextInt(PROVIDER_NAMES.length - 2) + 2].toString();
		} else if (manualProvider.equalsIgnoreCase(OFFER_PROVIDER_NO_OFFER)) {
			offersProvider = OFFER_PROVIDER_NO_OFFER;
		} else {
			offersProvider = manualProvider;
		}
		// A manual Flurry choice gets 0 minimum points. Every other manual choice gets 1,
		// including RANDOM even when the pick lands on flurry.
		manualOfferProvidersMinPoints = manualProvider.equalsIgnoreCase(OFFER_PROVIDER_FLURRY) ? 0 : 1;
		
	}

	if (forceProvider != null) {
		offersProvider = forceProvider;
	}

	// A provider is built only when there is none or the chosen id changed. An unchanged provider
	// keeps its old minimum points and was already restarted above.
	if(provider == null || !provider.getProviderID().equals(offersProvider)) {
		// YouMi is loaded by reflection. If loading returns null, the assignment leaves provider
		// null and the next branch serves youmi with Flurry instead.
		if(offersProvider.equals(OFFER_PROVIDER_YOUMI) &&
		   (Offers.provider =
			OfferProviderLoader.loadProvider("com.ixtenix.talkingfriends.offers.YouMiOffers")) != null) {
			// Loaded
		} else if(offersProvider.equals(OFFER_PROVIDER_FLURRY) ||
				  offersProvider.equals(OFFER_PROVIDER_YOUMI)) {
			Offers.provider = new FlurryOffers();
		} else if (offersProvider.equals(OFFER_PROVIDER_SPONSORPAY)) {
			Offers.provider = new SponsorPayOffers();
		} else if (offersProvider.equals(OFFER_PROVIDER_AARKI)) {
			Offers.provider = new AarkiOffers();
		} else if (offersProvider.equals(OFFER_PROVIDER_TAPJOY)) {
			Offers.provider = new TapjoyOffers();
		} else if (offersProvider.equals(OFFER_PROVIDER_W3I)) {
			Offers.provider = new W3iOffers();
		} else {
			// Any unrecognised id, including NO_OFFER, gets NoOffers.
			Offers.provider = new NoOffers();
		}

		String prevProvider = getCurrProvider();
		// Switching provider resets the stored action to empty, so neither wasLastAction check
		// reports an action taken with the previous provider.
		if(!prevProvider.equals(offersProvider)) {
			setCurrAction("");
			setCurrProvider(offersProvider);
		}
		
		// Example: with no manual choice and a stored minimum of 5, minPoints is 5. A manual
		// tapjoy choice gives 1 whatever the stored value.
		int minPoints = (manualOfferProvidersMinPoints == -1 ? jsonResponse.offersProviderMinPoints : manualOfferProvidersMinPoints);
		
		Offers.provider.setMinPoints(minPoints);

		new StringBuilder().append("Offer provider id: ")
				.append(Offers.provider.getProviderID())
				.append(", min points: ").append(minPoints);

		// Copied to a local so the thread uses this provider even if a later init replaces or
		// clears it.
		final OfferProvider newProvider = Offers.provider;
		new Thread() {
			public void run() {
				newProvider.startSession();			
				newProvider.checkRewards();			
			}
		}.start();
	}
}

}
