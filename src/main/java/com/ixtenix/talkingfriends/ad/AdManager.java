/*
 * Rotates banner ads from a configurable list of ad providers inside two container views, one
 * shown and one hidden where providers load off screen. setupAdProviders reads saved settings,
 * builds the ordered provider list, assigns weights and calls start. start may race several
 * providers for a first ad, then posts a refresher loop to a shared background handler thread.
 * Each cycle sorts the providers, tries them in order until one loads, moves its view into the
 * shown container on the UI thread, and sleeps for the refresh interval. The adRefresher field
 * doubles as a cancel token: onPause clears it, hideAds and showAds flip isHidden, and all three
 * wake the sleeping loop through sleepLock and sleepCond.
 */
package com.ixtenix.talkingfriends.ad;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdManager {

	private static final String TAG = AdManager.class.getName();
	
	/**
	 * These values are the keys of registeredProviders and the names matched, ignoring case,
	 * against the saved priority list; the in-house key is instead matched as a case-sensitive
	 * prefix.
	 */
	public static final String AD_PROVIDER_ADON_TW = "VponTW";
	public static final String AD_PROVIDER_INMOBI = "InMobi";
	public static final String AD_PROVIDER_MILLENIAL_MEDIA = "MillenialMedia";
	public static final String AD_PROVIDER_ADMOB = "adMob";
	public static final String AD_PROVIDER_MOBCLIX = "Mobclix";
	public static final String AD_PROVIDER_OUTFIT7 = "outfit7";
	public static final String AD_PROVIDER_O7OFFLINE = "o7offline";
	public static final String AD_PROVIDER_ADON_CN = "VponCN";
	public static final String AD_PROVIDER_CAULY = "cauly";
	public static final String AD_PROVIDER_YOUMI = "youmi";
	public static final String AD_PROVIDER_SMARTMAD = "madhouse";
	public static final String AD_PROVIDER_DOMOB = "domob";
	public static final String AD_PROVIDER_MOPUB = "mopub";
	public static final String AD_PROVIDER_NEXAGE = "nexage";

	/**
	 * Settings restored by setup from the saved "jsonResponse" object; a fresh instance, used when
	 * loading yields nothing, carries these defaults. Times are held in seconds and converted to
	 * milliseconds by setup. The interval and timeout defaults are read from the static fields
	 * when each instance is created, so once setup has run they echo the last applied values
	 * rather than the initial 30 and 10 seconds.
	 */
	public static class JSONResponse implements NonObfuscatable {
		public int adRefreshInterval = (int)(AD_REFRESH_INTERVAL / 1000);
		public int adLoadTimeout = (int)(AD_REFRESH_TIMEOUT / 1000);
		/**
		 * One weight per provider, matched by list index; the single default entry of 100 gives
		 * the first provider all the weight and, after padding, every other provider zero.
		 */
		public List<Integer> adProviderWeights = new ArrayList<Integer>();
		{
			adProviderWeights.add(100);
		}
		/**
		 * Provider names in the order setupAdProviders adds them; an empty list leads to the
		 * locale-based defaults.
		 */
		public List<String> adProviderPriority = new ArrayList<String>();
		/**
		 * Upper bound on the number of providers raced by startInitialReq; any value below 2 skips
		 * the race.
		 */
		public int adParallelRequests = 1;
		/**
		 * Seconds here, turned into milliseconds by setup; the total time startInitialReq waits
		 * for a raced provider to succeed.
		 */
		public int adParallelWaitTime = 5;
	}
	
	/**
	 * Milliseconds; static and overwritten by every setup, so all instances share it. Bounds how
	 * long each raced request in startInitialReq is polled.
	 */
	public static long AD_REFRESH_TIMEOUT = 10000;
	/**
	 * Milliseconds the refresher waits after a cycle that showed an ad.
	 */
	static long AD_REFRESH_INTERVAL = 30000;
	/**
	 * Shorter wait used after a cycle in which no provider showed an ad or ads were hidden.
	 */
	private static final long NO_WORKING_AD_PROVIDER_REFRESH_INTERVAL = 5000;

	/**
	 * One handler thread for all AdManager instances, started once when the class loads; refresher
	 * loops posted to it run one after another, so a new loop begins only after the previous one
	 * has returned.
	 */
	private static final HandlerThread handlerThread;
	static {
		handlerThread = new HandlerThread("AdManagerHandlerThread");
		handlerThread.start();
	}
	private static Handler handler = new Handler(handlerThread.getLooper()); 
	
	public MainProxy activity;
	
	/**
	 * Ordered providers tried each cycle; it may hold the same provider twice. The list object is
	 * also the monitor that setupAdProviders and each refresher cycle hold, so the list is never
	 * rebuilt mid-cycle.
	 */
	List<AdProvider> adProviders;
	/**
	 * Cache of provider instances by key so rebuilding the list reuses existing objects; each key
	 * is constructed at most once unless a null was stored for it.
	 */
	Map<String, AdProvider> registeredProviders;
	/**
	 * Identity of the live refresher loop. Each loop runs only while it is the current value, so
	 * assigning a new one or null ends the old loop at its next check.
	 */
	Thread adRefresher;
	/**
	 * Count of refresher cycles since the last newSession; read through getNCycle.
	 */
	int nCycle;
	
	/**
	 * Builds a provider by reflection from a class name, calling its public (MainProxy, AdManager)
	 * constructor with the owning manager's activity. Any exception, such as a missing class or
	 * constructor, is swallowed and null is returned, which callers treat as an unavailable
	 * provider.
	 */
	final class AdProviderLoader{
		
		final AdManager adManager;
		
		AdProviderLoader(AdManager am){
			adManager = am;
		}
		 	
		final AdProvider loadAdProvider(String adProvider) {
			 
			AdProvider activeAdProvider = null;
	   		
			try {
				Class<?> adProviderClass = Class.forName(adProvider);
				Constructor<?> constructor = adProviderClass.getConstructor(MainProxy.class, AdManager.class);
				activeAdProvider = (AdProvider) constructor.newInstance(adManager.activity, adManager);
			} catch (Exception e) {
			}
			
			return activeAdProvider;
		 }
	
	}

	/**
	 * Guards isHidden and the refresher's timed sleep; signalling sleepCond wakes the refresher
	 * early.
	 */
	Lock sleepLock = new ReentrantLock(); 
	Condition sleepCond = sleepLock.newCondition();  
	int idActiveAd, idInactiveAd;
	/**
	 * Starts true, so no ad is shown until showAds clears it.
	 */
	boolean isHidden = true;
	
	private JSONResponse jsonResponse;
	
	/**
	 * Loads saved settings, falling back to a fresh default object, then publishes the interval
	 * and timeout to the static fields as milliseconds. Example: adRefreshInterval 30 becomes
	 * 30000 ms and adParallelWaitTime 5 becomes 5000 ms. The wait time is converted in place, but
	 * each call obtains a new object, so repeated calls don't multiply it.
	 */
	private void setup() {
		try {
			jsonResponse = FunNetworkUtils.loadObject(activity,
					"jsonResponse",
					JSONResponse.class); 
		} catch (IOException e) { }

		if (jsonResponse == null)
			jsonResponse = new JSONResponse();
		
		AD_REFRESH_INTERVAL = jsonResponse.adRefreshInterval * 1000;
		AD_REFRESH_TIMEOUT = jsonResponse.adLoadTimeout * 1000;
		jsonResponse.adParallelWaitTime *= 1000;
	}
	
	/**
	 * Shows a first ad before the refresher starts. With fewer than two providers to race it shows
	 * the offline ad. Otherwise it stages the first size providers in the hidden container,
	 * requests from all of them at once, and records the first to succeed in initialAdProvider so
	 * the refresher's first cycle adopts it without a second request. The calling thread blocks on
	 * the UI thread twice, and for up to adParallelWaitTime in between.
	 */
	private void startInitialReq() {
		if (!adProviders.isEmpty()) {
			// The number of providers raced at start-up is the smallest of adParallelRequests, the
			// weight count and the provider count. With the default adParallelRequests of 1 this is at most 1, so the
			// offline ad is shown instead.
			int size = Math.min(jsonResponse.adParallelRequests,
					Math.min(jsonResponse.adProviderWeights.size(), adProviders.size()));
			if (size < 2) {
				showInitialOfflineAd();
			} else {
				final List<Future<AdProvider>> futures = new ArrayList<Future<AdProvider>>();
				// Sorting first makes the raced providers the first size in the refresher's order.
				adProviderCycle();
				
				final Lock l = new ReentrantLock();
				final Condition c = l.newCondition(); 
				// The lock is taken before posting so the UI runnable's signal cannot happen
				// before await releases it; a signal sent earlier would be lost and the caller
				// would wait forever.
				l.lock();
				try {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ViewGroup inactiveView = (ViewGroup)activity.findViewById(idInactiveAd);
							ViewGroup activeView = (ViewGroup)activity.findViewById(idActiveAd);
							inactiveView.removeAllViews();
							activeView.removeAllViews();
							// Foreground-only providers are left out of the hidden container;
							// their request still runs below without a staged view.
							for (int i = 0; i < size; i++) {
								AdProvider ap = adProviders.get(i);
								if (!ap.mustRunInForeground()) {
									View apView = ap.getAdView();
									ViewGroup oldparent = (ViewGroup) apView.getParent();
									if (oldparent != null) {
										oldparent.removeView(apView);
									}
									inactiveView.addView(apView);
								}
							}
							
							l.lock();
							try {
								c.signal();
							} finally {
								l.unlock();
							}
						}
					});
					
					// On the UI thread the runnable has already run, so there is nothing to wait for
					if (!FunNetworkUtils.isUiThread()) {
						try {
							c.await();
						} catch (InterruptedException e1) { /* ignored */ }
					}
				} finally {
					l.unlock();
				}
				
				// One raced request: it posts requestFreshAd to the UI thread with an invocation
				// count of 1, then checks its rc flag under its own monitor until it is true or
				// AD_REFRESH_TIMEOUT has passed. It therefore completes either when the ad loaded
				// or after the timeout, and the completion service hands results back in finish
				// order.
				class R implements Runnable {
					AdProvider ap;
					public R(AdProvider adProvider) {
						ap = adProvider;
					}
					public void run() {
						rc = false;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ap.setNInvocations(1);
								boolean loaded = ap.requestFreshAd();
								synchronized (R.this) {
									rc = loaded;
								}
							}
						});
						
						long start = System.currentTimeMillis();
						for (;;) {
							synchronized (this) {	// rc becomes visible when synchronized 
								if (rc) {
									break;
								}
							}
							if (System.currentTimeMillis() - start >= AD_REFRESH_TIMEOUT) {
								break;
							}
						}
					}
					
					boolean rc;
				}
				
				// Each provider gets its own pooled thread, so all requests and their timeouts run
				// concurrently; requests still running when the wait below ends keep running on
				// the pool.
				ExecutorService es = Executors.newCachedThreadPool();
				CompletionService<R> ecs = new ExecutorCompletionService<R>(es);
				for (int i = 0; i < size; i++) {
					final AdProvider ap = adProviders.get(i);
					R r = new R(ap);
					ecs.submit(r, r);
				}
				
				try {
					long start = System.currentTimeMillis();
					// Takes up to size finished requests but stops at the first success or when
					// adParallelWaitTime is used up. Example: with a 5000 ms wait and a failed
					// first result after 1200 ms, the next poll waits at most 3800 ms. A null poll
					// leaves elapsed at or past the limit, so the next pass ends the loop.
					for (int i = 0; i < size; i++) {
						long elapsed = System.currentTimeMillis() - start;
						if (elapsed < jsonResponse.adParallelWaitTime) {
							Future<R> f = ecs.poll(jsonResponse.adParallelWaitTime - elapsed, TimeUnit.MILLISECONDS);
							if (f != null) {
								R r = (R)f.get();
								if (r.rc) {
									initialAdProvider = r.ap;
									break;
								}
							}
						} else {
							break;
						}
					}
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				}

				// Notifies the winner on the UI thread that its view is in place and waits for
				// that; the view itself stays in the hidden container until the refresher moves
				// it.
				l.lock();
				try {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (initialAdProvider != null) {
								initialAdProvider.onAddView(AdManager.this);
							}
							l.lock();
							try {
								c.signal();
							} finally {
								l.unlock();
							}
						}
					});
					
					if (!FunNetworkUtils.isUiThread()) {
						try {
							c.await();
						} catch (InterruptedException e) { /* ignored */ }
					}
				} finally {
					l.unlock();
				}
			}
		}	// if not empty
	}
	
	AdProvider initialAdProvider;
	AdProvider currAdProvider;
	
	/**
	 * Fallback first ad: requests an offline ad on the calling thread and, on success, clears both
	 * containers and puts its view straight into the shown one. It sets neither initialAdProvider
	 * nor currAdProvider, so the refresher's first cycle still requests from its top provider.
	 */
	private void showInitialOfflineAd() {
		final AdProvider ap = registeredProviders.get(AD_PROVIDER_O7OFFLINE);
		if (ap != null) {
			if (ap.requestFreshAd()) {

				final Lock l = new ReentrantLock();
				final Condition c = l.newCondition(); 
				l.lock();
				try {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ViewGroup inactiveView = (ViewGroup)activity.findViewById(idInactiveAd);
							ViewGroup activeView = (ViewGroup)activity.findViewById(idActiveAd);
							inactiveView.removeAllViews();
							activeView.removeAllViews();
							activeView.addView(ap.getAdView());
							ap.onAddView(AdManager.this);
							
							l.lock();
							try {
								c.signal();
							} finally {
								l.unlock();
							}
						}
					});
					
					if (!FunNetworkUtils.isUiThread()) {
						try {
							c.await();
						} catch (InterruptedException e1) { /* ignored */ }
					}
				} finally {
					l.unlock();
				}
			}
		}
	}
	
	/**
	 * Stores the activity and the ids of the shown and hidden containers; no provider exists until
	 * setupAdProviders runs.
	 */
	public AdManager(MainProxy ma, int idActiveAd, int idInactiveAd) {
		activity = ma;
		this.idActiveAd = idActiveAd;
		this.idInactiveAd = idInactiveAd;
		registeredProviders = new HashMap<String, AdProvider>();
	}
	
	/**
	 * Cached width in density-independent pixels; zero means not yet measured.
	 */
	private int adWidthLP;
	/**
	 * Measures the view with id activead, which is looked up separately from idActiveAd, against
	 * the display size and divides by screen density. Example: 480 measured pixels at density 1.5
	 * give 320. A measuring failure returns 0 without caching, so the next call measures again.
	 */
	public int getAdWidthLP() {
		if (adWidthLP > 0) {
			return adWidthLP;
		} else {
			Display d = activity.getWindowManager().getDefaultDisplay();
			View adView = activity.findViewById(R.id.activead); 
			try {
				adView.measure(d.getWidth(), d.getHeight());
			} catch (IllegalStateException e) {
				return 0;
			}
	
			DisplayMetrics outMetrics = new DisplayMetrics();
			d.getMetrics(outMetrics);
			float density  = outMetrics.density;
			adWidthLP = Math.round(adView.getMeasuredWidth() / density);
			return adWidthLP;
		}
	}

	private int adHeightLP;
	/**
	 * Same as the width getter but for measured height; 0 is returned, not cached, when measuring
	 * fails.
	 */
	public int getAdHeightLP() {
		if (adHeightLP > 0) {
			return adHeightLP;
		} else {
			Display d = activity.getWindowManager().getDefaultDisplay();
			View adView = activity.findViewById(R.id.activead); 
			try {
				adView.measure(d.getWidth(), d.getHeight());
			} catch (IllegalStateException e) {
				return 0;
			}
	
			DisplayMetrics outMetrics = new DisplayMetrics();
			d.getMetrics(outMetrics);
			float density  = outMetrics.density;
			adHeightLP = Math.round(adView.getMeasuredHeight() / density);
			return adHeightLP;
		}
	}
	
	private int adWidthPX;
	/**
	 * Raw measured width in pixels, cached once positive; unlike the density-independent getters
	 * it does not catch IllegalStateException.
	 */
	public int getAdWidthPX() {
		if (adWidthPX > 0) {
			return adWidthPX;
		} else {
			Display d = activity.getWindowManager().getDefaultDisplay();
			View adView = activity.findViewById(R.id.activead); 
			adView.measure(d.getWidth(), d.getHeight());
			adWidthPX = adView.getMeasuredWidth();
			return adWidthPX;
		}
	}

	private int adHeightPX;
	/**
	 * Raw measured height in pixels, cached once positive; measuring errors propagate to the
	 * caller.
	 */
	public int getAdHeightPX() {
		if (adHeightPX > 0) {
			return adHeightPX;
		} else {
			Display d = activity.getWindowManager().getDefaultDisplay();
			View adView = activity.findViewById(R.id.activead); 
			adView.measure(d.getWidth(), d.getHeight());
			adHeightPX = adView.getMeasuredHeight();
			return adHeightPX;
		}
	}
	
	/**
	 * Pads weights with zeros so every provider index has one; extra weights beyond the provider
	 * count are kept.
	 */
	private void ensureWeightsSize() {
		while (jsonResponse.adProviderWeights.size() < adProviders.size()) {
			jsonResponse.adProviderWeights.add(0);
		}
	}
	
	/**
	 * Turns raw weights into fractions of their total and gives every provider the same delta, the
	 * smallest nonzero weight over the total. Example: weights 100, 50, 0 give 0.667, 0.333 and 0,
	 * each with delta 0.333. Extra weights with no provider still count in the total, and if every
	 * weight is zero the sum stays 0 and float division yields NaN.
	 */
	private void setupWeights() {
		ensureWeightsSize();
		int sum = 0;
		int min = 0;
		// min stays 0 until the first nonzero weight, then tracks the smallest nonzero one.
		for (int i : jsonResponse.adProviderWeights) {
			if (i != 0) {
				sum += i;
				if (min !=  0) {
					if (i < min) {
						min = i;
					}
				} else {
					min = i;
				}
			}
		}
		
		for (int i = 0; i < adProviders.size(); i++) {
			float weight = (float)jsonResponse.adProviderWeights.get(i) / (float)sum; 
			adProviders.get(i).setWeight(weight);
			float weightDelta = (float)min / (float)sum; 
			adProviders.get(i).setWeightDelta(weightDelta);
		}
	}
	
	/**
	 * Rebuilds the provider list and restarts the refresher. The refresher is stopped with onPause
	 * and the list cleared while holding the list's monitor, so no cycle runs on a half-built
	 * list. In debug mode a fixed full set is used and the method returns early; otherwise
	 * providers come from the saved priority order, fall back to locale defaults when none match,
	 * and the offline provider is appended last. Weights are then applied and the refresher
	 * started only if the activity has banner ads.
	 */
	public synchronized void setupAdProviders(String adProvidersJSONArray, boolean cycleAds) {
		setup();
		if (adProviders == null) {
			adProviders = new ArrayList<AdProvider>();
		}
		synchronized (adProviders) {
			// onPause blocks until the UI thread has cleared adRefresher, unless called on the UI
			// thread.
			onPause();
			adProviders.clear();
	
			// No offline provider is appended after the debug list, and with the default weights
			// only the first provider in list order gets a nonzero weight.
			if (TalkingFriendsApplication.isInDebugMode()) {
				
				// In-house ads support
				AdProvider l_adProvider = registeredProviders.get(AD_PROVIDER_OUTFIT7);
				if (l_adProvider == null) {
					l_adProvider = new O7AdProvider(
							activity,
							"http://apps.adserver.example/ad/ad.jsp?udid=" +
							FunNetworkUtils.getUdid(activity)
							+ "&devel=true",
							true, this);
					registeredProviders.put(AD_PROVIDER_OUTFIT7, l_adProvider);
				}
				adProviders.add(l_adProvider);
				
				// MM AD support
				l_adProvider = registeredProviders.get(AD_PROVIDER_MILLENIAL_MEDIA);
				if (l_adProvider == null) {
					l_adProvider = new MMAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_MILLENIAL_MEDIA, l_adProvider);
				}
				adProviders.add(l_adProvider);
				// MM AD support
				
				// InMobi AD support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_INMOBI);
				if (l_adProvider == null) {
					l_adProvider = new InMobiAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_INMOBI, l_adProvider);
				}
				adProviders.add(l_adProvider);
				
				// AdMob AD support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_ADMOB);
				if (l_adProvider == null) {
					l_adProvider = new AmAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADMOB, l_adProvider);
				}
				adProviders.add(l_adProvider);
	
				// Mobclix ads support		
				l_adProvider = registeredProviders.get(AD_PROVIDER_MOBCLIX);
				if (l_adProvider == null) {
					l_adProvider = new MobclixAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_MOBCLIX, l_adProvider);
				}
				adProviders.add(l_adProvider);			

				// Offline ads support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_O7OFFLINE);
				if (l_adProvider == null) {
					l_adProvider = new O7OffLineAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_O7OFFLINE, l_adProvider);
				}
				adProviders.add(l_adProvider);

				// AdonTW AD support		
				l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_TW);
				if (l_adProvider == null) {
					l_adProvider = new AdOnTWAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADON_TW, l_adProvider);
				}
				adProviders.add(l_adProvider);			

				// AdOnCN AD support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_CN);
				if (l_adProvider == null) {
					l_adProvider = new AdOnCNAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADON_CN, l_adProvider);
				}
				adProviders.add(l_adProvider);	

				// A constructor that throws IllegalArgumentException leaves this provider out of
				// both the list and the cache.
				try{
				
				// Cauly AD support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_CAULY);
				if (l_adProvider == null) {
					l_adProvider = new CaulyAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_CAULY, l_adProvider);
				}
				adProviders.add(l_adProvider);
				} catch (IllegalArgumentException e)
				{
				}
				
				// YouMi AD support
				l_adProvider = registeredProviders.get(AD_PROVIDER_YOUMI);
				// The reflective loader may return null; the null is cached, so the next rebuild
				// finds no instance and tries loading again, and a null is never added to the
				// list.
				if (l_adProvider == null) {
					l_adProvider = new AdProviderLoader(this).loadAdProvider("com.ixtenix.talkingfriends.ad.YouMiAdProvider");
					registeredProviders.put(AD_PROVIDER_YOUMI, l_adProvider);
				}
				if (l_adProvider != null)
					adProviders.add(l_adProvider);
				
				// SmartMad AD support
				l_adProvider = registeredProviders.get(AD_PROVIDER_SMARTMAD);
				if (l_adProvider == null) {
					l_adProvider = new SmartMadProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_SMARTMAD, l_adProvider);
				}
				adProviders.add(l_adProvider);
	
				// DoMob AD support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_DOMOB);
				if (l_adProvider == null) {
					l_adProvider = new DoMobAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_DOMOB, l_adProvider);
				}
				adProviders.add(l_adProvider);			
				
				// MoPub AD support	
				l_adProvider = registeredProviders.get(AD_PROVIDER_MOPUB);
				if (l_adProvider == null) {
					l_adProvider = new MoPubAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_MOPUB, l_adProvider);
				}
				adProviders.add(l_adProvider);			
			}
			
			// Only the debug branch can fill the list by this point, since it was cleared above.
			if (!adProviders.isEmpty()) {
				setupWeights();
				if (activity.hasBannerAds()) {
					start();
				}
				return;
			}

			try{
				
				// Names that match no known key are passed over.
				String[] sortedAdProviders = jsonResponse.adProviderPriority.toArray(new String[jsonResponse.adProviderPriority.size()]);

				for (String adProvider : sortedAdProviders){
					
					if (AD_PROVIDER_ADMOB.equalsIgnoreCase(adProvider)){
						AdProvider adMob = registeredProviders.get(AD_PROVIDER_ADMOB);
						if (adMob == null) {
							adMob = new AmAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_ADMOB, adMob);
						}
						adProviders.add(adMob);
					} else if (AD_PROVIDER_MOBCLIX.equalsIgnoreCase(adProvider) && Build.VERSION.SDK_INT>7){
						AdProvider mobclix = registeredProviders.get(AD_PROVIDER_MOBCLIX);
						if (mobclix == null) {
							mobclix = new MobclixAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_MOBCLIX, mobclix);
						}
						adProviders.add(mobclix);
					} else if (AD_PROVIDER_INMOBI.equalsIgnoreCase(adProvider)){
						AdProvider inmobi = registeredProviders.get(AD_PROVIDER_INMOBI);
						if (inmobi == null) {
							inmobi = new InMobiAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_INMOBI, inmobi);
						}
						adProviders.add(inmobi);
					} else if (AD_PROVIDER_MILLENIAL_MEDIA.equalsIgnoreCase(adProvider)){
						AdProvider mm = registeredProviders.get(AD_PROVIDER_MILLENIAL_MEDIA);
						if (mm == null) {
							mm = new MMAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_MILLENIAL_MEDIA, mm);
						}
						adProviders.add(mm);
					} else if (AD_PROVIDER_O7OFFLINE.equalsIgnoreCase(adProvider)){
						AdProvider o7ol = registeredProviders.get(AD_PROVIDER_O7OFFLINE);
						if (o7ol == null) {
							o7ol = new O7OffLineAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_O7OFFLINE, o7ol);
						}
						adProviders.add(o7ol);
					} else if (adProvider.startsWith(AD_PROVIDER_OUTFIT7)){
						try {
							int idx1 = adProvider.indexOf(":"); 
							boolean preview = adProvider.substring(0, idx1).endsWith("p");
							String adUrl = adProvider.substring(idx1 + 1);
							AdProvider o7ap = registeredProviders.get(AD_PROVIDER_OUTFIT7);
							if (o7ap == null) {
								o7ap = new O7AdProvider(
										activity,
										adUrl,
										preview, this);
								registeredProviders.put(AD_PROVIDER_OUTFIT7, o7ap);
							}
							adProviders.add(o7ap);
						} catch (RuntimeException e) {
							new StringBuilder("Invalid format of Examplesoft ad provider name in grid: ").append(adProvider);
						}
					} else if (AD_PROVIDER_ADON_TW.equalsIgnoreCase(adProvider)){
						AdProvider adontw = registeredProviders.get(AD_PROVIDER_ADON_TW);
						if (adontw == null) {
							adontw = new AdOnTWAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_ADON_TW, adontw);
						}		
						adProviders.add(adontw);
					} else if (AD_PROVIDER_ADON_CN.equalsIgnoreCase(adProvider)){
						AdProvider adoncn = registeredProviders.get(AD_PROVIDER_ADON_CN);
						if (adoncn == null) {
							adoncn = new AdOnCNAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_ADON_CN, adoncn);
						}		
						adProviders.add(adoncn);
					} else if (AD_PROVIDER_CAULY.equalsIgnoreCase(adProvider)){
						AdProvider cauly = registeredProviders.get(AD_PROVIDER_CAULY);
	                   
						try{
							if (cauly == null) {
		                        	cauly = new CaulyAdProvider(activity, this);
		                        	registeredProviders.put(AD_PROVIDER_CAULY, cauly);
		                        }	
		                       
							adProviders.add(cauly);
						}catch (IllegalArgumentException e)
						{
						}
					} else if (AD_PROVIDER_YOUMI.equalsIgnoreCase(adProvider)){
						AdProvider yooMi = registeredProviders.get(AD_PROVIDER_YOUMI);
						if (yooMi == null) {
							yooMi = new AdProviderLoader(this).loadAdProvider("com.ixtenix.talkingfriends.ad.YouMiAdProvider");
							registeredProviders.put(AD_PROVIDER_YOUMI, yooMi);
						}		
						if (yooMi != null){
							adProviders.add(yooMi);
						}
					} else if (AD_PROVIDER_SMARTMAD.equalsIgnoreCase(adProvider)){
						AdProvider smartMad = registeredProviders.get(AD_PROVIDER_SMARTMAD);
						if (smartMad == null) {
							smartMad = new SmartMadProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_SMARTMAD, smartMad);
						}		
						adProviders.add(smartMad);
					} else if (AD_PROVIDER_DOMOB.equalsIgnoreCase(adProvider)){
						AdProvider dom = registeredProviders.get(AD_PROVIDER_DOMOB);
						if (dom == null) {
							dom = new DoMobAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_DOMOB, dom);
						}		
						adProviders.add(dom);	
						
					} else if (AD_PROVIDER_MOPUB.equalsIgnoreCase(adProvider)){
						AdProvider mop = registeredProviders.get(AD_PROVIDER_MOPUB);
						if (mop == null) {
							mop = new MoPubAdProvider(activity, this);
							registeredProviders.put(AD_PROVIDER_MOPUB, mop);
						}		
						adProviders.add(mop);	
						
					}
					
				}
				
			}
			
			catch(Exception e){
				// Any other exception ends the priority loop; providers already added stay in the
				// list.
				e.getMessage();
				new StringBuilder("AdProviders JSON array: ").append(adProvidersJSONArray);
			}
			// Locale defaults apply only when no priority entry produced a provider.
			if (adProviders.isEmpty()) {
				setupDefaultAdProviders();
			}
			
			// Appended unconditionally, so an offline provider already named in the priority list
			// appears twice; the refresher counts its second try through nInvocations.
			AdProvider o7ol = registeredProviders.get(AD_PROVIDER_O7OFFLINE);
			if (o7ol == null) {
				o7ol = new O7OffLineAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_O7OFFLINE, o7ol);
			}
			adProviders.add(o7ol);
		}
		setupWeights();
		if (activity.hasBannerAds()) {
			start();
		}
	}
	
	/**
	 * Adds fallback providers chosen by the default locale. For Chinese in CN or TW both the CN
	 * and TW keyed providers go first, in that country's order; CN and KR then get four general
	 * providers in one order, every other country the same four in another; the TW and CN ones are
	 * always appended. Example: zh_CN yields CN, TW, four general ones, then TW and CN again, so
	 * each is listed twice.
	 */
	private void setupDefaultAdProviders(){
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		if ("zh".equalsIgnoreCase(language)){
			if ("CN".equalsIgnoreCase(country)){
				AdProvider l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_CN);
				// AdOnCN AD support	
				if (l_adProvider == null) {
					l_adProvider = new AdOnCNAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADON_CN, l_adProvider);
				}
				adProviders.add(l_adProvider);
				// AdonTW AD support		
				l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_TW);
				if (l_adProvider == null) {
					l_adProvider = new AdOnTWAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADON_TW, l_adProvider);
				}
				adProviders.add(l_adProvider);			
			}
			else if ("TW".equalsIgnoreCase(country)){
				AdProvider l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_TW);
				// AdonTW AD support		
				if (l_adProvider == null) {
					l_adProvider = new AdOnTWAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADON_TW, l_adProvider);
				}
				adProviders.add(l_adProvider);			
				l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_CN);
				// AdOnCN AD support	
				if (l_adProvider == null) {
					l_adProvider = new AdOnCNAdProvider(activity, this);
					registeredProviders.put(AD_PROVIDER_ADON_CN, l_adProvider);
				}
				adProviders.add(l_adProvider);
			}
		}
		
		if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("KR")){
			// KR & CN - adMob, InMobi, MM, Mobclix
			
			AdProvider l_adProvider = registeredProviders.get(AD_PROVIDER_ADMOB);
			// AdMob AD support	
			if (l_adProvider == null) {
				l_adProvider = new AmAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_ADMOB, l_adProvider);
			}
			adProviders.add(l_adProvider);
			

			// InMobi AD support	
			l_adProvider = registeredProviders.get(AD_PROVIDER_INMOBI);
			if (l_adProvider == null) {
				l_adProvider = new InMobiAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_INMOBI, l_adProvider);
			}
			adProviders.add(l_adProvider);
			
			
			// MM AD support
			l_adProvider = registeredProviders.get(AD_PROVIDER_MILLENIAL_MEDIA);
			if (l_adProvider == null) {
				l_adProvider = new MMAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_MILLENIAL_MEDIA, l_adProvider);
			}
			adProviders.add(l_adProvider);


			// Mobclix ads support		
			l_adProvider = registeredProviders.get(AD_PROVIDER_MOBCLIX);
			if (l_adProvider == null) {
				l_adProvider = new MobclixAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_MOBCLIX, l_adProvider);
			}
			adProviders.add(l_adProvider);			
		}				
		else {
			AdProvider l_adProvider;

			// InMobi AD support	
			l_adProvider = registeredProviders.get(AD_PROVIDER_INMOBI);
			if (l_adProvider == null) {
				l_adProvider = new InMobiAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_INMOBI, l_adProvider);
			}
			adProviders.add(l_adProvider);
			
			// MM AD support
			l_adProvider = registeredProviders.get(AD_PROVIDER_MILLENIAL_MEDIA);
			if (l_adProvider == null) {
				l_adProvider = new MMAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_MILLENIAL_MEDIA, l_adProvider);
			}
			adProviders.add(l_adProvider);


			// AdMob AD support	
			l_adProvider = registeredProviders.get(AD_PROVIDER_ADMOB);
			if (l_adProvider == null) {
				l_adProvider = new AmAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_ADMOB, l_adProvider);
			}
			adProviders.add(l_adProvider);

			// Mobclix ads support		
			l_adProvider = registeredProviders.get(AD_PROVIDER_MOBCLIX);
			if (l_adProvider == null) {
				l_adProvider = new MobclixAdProvider(activity, this);
				registeredProviders.put(AD_PROVIDER_MOBCLIX, l_adProvider);
			}
			adProviders.add(l_adProvider);
		}
		AdProvider l_adProvider;
		// AdonTW AD support		
		l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_TW);
		if (l_adProvider == null) {
			l_adProvider = new AdOnTWAdProvider(activity, this);
			registeredProviders.put(AD_PROVIDER_ADON_TW, l_adProvider);
		}
		adProviders.add(l_adProvider);			
		
		// AdOnCN AD support	
		l_adProvider = registeredProviders.get(AD_PROVIDER_ADON_CN);
		if (l_adProvider == null) {
			l_adProvider = new AdOnCNAdProvider(activity, this);
			registeredProviders.put(AD_PROVIDER_ADON_CN, l_adProvider);
		}
		adProviders.add(l_adProvider);
	}
	
	/**
	 * Resets every provider's show quota once all of them have spent it, then sorts by the
	 * providers' own ordering, which decides who is tried first. With an empty list the count and
	 * size are both 0, so the reset loop runs over nothing.
	 */
	final void adProviderCycle() {
		int ns = 0;
		for (AdProvider ap : adProviders) {
			if (ap.isShowQuotaSpent()) {
				ns++;
			}
		}
		if (ns == adProviders.size()) {
			for (AdProvider ap : adProviders) {
				ap.resetShowQuota();
			}
		}
		Collections.sort(adProviders);
	}
	
	int getNCycle() {
		return nCycle;
	}
	
	/**
	 * Starts cycle counting afresh; the refresher increments it before each pass.
	 */
	public void newSession() {
		nCycle = 0;
	}

	/**
	 * Counts start calls across all instances and is only incremented, so only the first start in
	 * the process runs startInitialReq; later starts, such as from onResume, go straight to the
	 * refresher.
	 */
	private static int nRunning;
	
	/**
	 * Classes already tried; in debug mode they are skipped until a cycle shows nothing while ads
	 * are visible, which replaces the set. Static, so every instance shares it.
	 */
	static Set<Class> lastAdProviders = new HashSet<Class>();

	/**
	 * Layout params of the shown container, captured by the first refresher run.
	 */
	RelativeLayout.LayoutParams defLayoutParams;
	
	/**
	 * Does nothing before setupAdProviders has built the list. The refresher is a Thread object
	 * but is only posted to the shared handler, so run executes on that handler thread and
	 * Thread.start is never called on it.
	 */
	final void start() {
		if (adProviders == null) {
			return;
		}
		if (nRunning++ == 0) {
			startInitialReq();
		}
		adRefresher = new Thread("AdManagerHandlerThread") {
			@Override
			public void run() {
				// Container views are looked up once per loop and reused by every cycle.
				ViewGroup inactiveView = (ViewGroup)activity.findViewById(idInactiveAd);
				ViewGroup activeView = (ViewGroup)activity.findViewById(idActiveAd);
				if (defLayoutParams == null) {
					defLayoutParams = (RelativeLayout.LayoutParams)activeView.getLayoutParams();
				}
				// The loop ends when adRefresher is replaced or cleared, checked here, inside the
				// provider loop and before sleeping.
				while (this == adRefresher) {
					boolean shown = false;
					
					synchronized (adProviders) {
						adProviderCycle();
						
						nCycle++;
						// Tries in this cycle per provider object; a provider listed twice gets 2
						// on its second try, which setNInvocations passes on.
						Map<AdProvider, Integer> nInvocations = new HashMap<AdProvider, Integer>();
						for (AdProvider ap : adProviders) {
							boolean skip = false;
							// After a successful initial race every provider before the winner is
							// skipped, and the winner is marked so its already loaded ad isn't
							// requested again; clearing the field limits this to one cycle.
							if (initialAdProvider != null) {
								if (ap == initialAdProvider) {
									skip = true;
									initialAdProvider = null;
								} else {
									continue;
								}
							}
							Integer ni = nInvocations.get(ap);
							if (ni == null) {
								ni = 0;
							}
							ni = new Integer(++ni);
							nInvocations.put(ap, ni);
							// While hidden the cycle stops before any request and leaves shown
							// false, so it falls into the short wait.
							if (isHidden) {
								break;
			    			}
							if (this != adRefresher) {
								return;
							}

							// Debug-only: each class is tried at most once until lastAdProviders
							// is replaced.
							if (TalkingFriendsApplication.isInDebugMode()) {
								if (lastAdProviders.contains(ap.getClass())) {
									shown = false;
									continue;
								}
							}
							final View v = ap.getAdView();
							final Lock l = new ReentrantLock();
							final Condition c = l.newCondition();
							// A view not yet in the shown container is staged on the UI thread
							// first; the refresher holds l before posting so the signal can't
							// arrive before await, and waits so the request below runs only after
							// the view is attached. Foreground-only providers replace the shown
							// content at once and are told via onAddView; others go into the
							// hidden container.
							if (activeView.indexOfChild(v) < 0) {
								l.lock();
								try {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											l.lock();
											try {
												ViewGroup oldparent = (ViewGroup) v.getParent();
												if (ap.mustRunInForeground()) {
													activeView.removeAllViews();
													activeView.addView(v);
													ap.onAddView(AdManager.this);
												} else {
													if (oldparent != null) {
														oldparent.removeView(v);
													}
													inactiveView.addView(v);
												}
												c.signal();
											} finally {
												l.unlock();
											}
										}
									});
									
									try {
										c.await();
									} catch (InterruptedException e) { /* ignored */ }
								
								} finally {
									l.unlock();
								}
							}
							showMsg("Try ad " + ap.getClass().getSimpleName());
										
							lastAdProviders.add(ap.getClass());

							ap.setNInvocations(ni);
							// skip is true only for the initial race winner, whose ad is already
							// loaded.
							if (skip || ap.requestFreshAd()) {
								showMsg("Loaded ad " + ap.getClass().getSimpleName());
		    					// Posted UI runnables run in the order posted, so the view leaves
		    					// the hidden container before the block below moves it into the
		    					// shown one.
		    					if (inactiveView.indexOfChild(v) >= 0) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											inactiveView.removeView(v);
										}
									});
		    					}
								if (this != adRefresher) {
									return;
								}
	    						// Swaps in the new ad: the previous provider is told to drop its
	    						// view, the old child is removed and the new view added, then
	    						// onAddView runs; an NPE there is rethrown carrying the provider
	    						// class name.
	    						if (activeView.indexOfChild(v) == -1) {
	    							if (currAdProvider != null) {
	    								currAdProvider.removeAdView();
	    							}
	    							
	    							View oldView = activeView.getChildAt(0);
	    							if (oldView != null) {
	    								activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												activeView.removeView(oldView);
											}
										});
	    							}
		    						activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ViewGroup oldparent = (ViewGroup) v.getParent();
											if (oldparent != null) {
												oldparent.removeView(v);
											}
											try {
												activeView.addView(v);
												ap.onAddView(AdManager.this);
											} catch (NullPointerException e) {
												NullPointerException npe = new NullPointerException("NPE, provider = " + ap.getClass().getName());
												npe.initCause(e);
												throw npe;
											}
										}
									});
	    						}

		    					if (this != adRefresher) {
									return;
		    					}
		    					// Spending the quota counts toward the reset in adProviderCycle
		    					// once every provider has spent its quota.
		    					shown = true;
								ap.spendShowQuota();

								currAdProvider = ap;
		    					break;
							} else {	// if failed
								// A failed provider's staged view is taken out of the hidden
								// container, and the loop goes on to the next provider.
								showMsg("Failed ad " + ap.getClass().getSimpleName());
		    					if (inactiveView.indexOfChild(v) >= 0) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												inactiveView.removeView(v);
											} catch (NullPointerException e) {
												NullPointerException npe = new NullPointerException("NPE, provider = " + ap.getClass().getName());
												npe.initCause(e);
												throw npe;
											}
										}
									});
		    					}
							}
						}
					}	// synchronized (adProviders)

					// Checking adRefresher while holding sleepLock pairs with onPause, which
					// clears it under the same lock, so a stop can't slip between the check and
					// await.
					sleepLock.lock();
					try {
						if (this != adRefresher) {
							return;
						}
						// After a shown ad the full interval is waited out; a signal from hideAds
						// or showAds only wakes the loop, which recomputes and waits again, so
						// only clearing adRefresher cuts it short. Example: woken at 12000 of
						// 30000 ms, it waits the remaining 18000.
						if (shown) {
							long startInterval = System.currentTimeMillis();
							while (this == adRefresher) {
								long elapsed = System.currentTimeMillis() - startInterval;
								if (elapsed >= AD_REFRESH_INTERVAL) {
									break;
								}
								sleepCond.await(AD_REFRESH_INTERVAL - elapsed, TimeUnit.MILLISECONDS);
							}
						} else {
							// After a cycle with nothing shown, a single signal ends the 5000 ms
							// wait, so showAds starts a new cycle at once. Resetting the set only
							// while visible lets debug mode try every class again.
							if (!isHidden) {
								lastAdProviders = new HashSet<Class>();
							}
							try {
								sleepCond.await(NO_WORKING_AD_PROVIDER_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
								return;
							}
						}
					} catch (InterruptedException e) {
						return;
					} finally {
						sleepLock.unlock();
					}
				}
			}
		};
		
		handler.post(adRefresher);
	}
	
	/**
	 * Debug-only toast at the top of the screen; posted to the UI thread so the refresher can call
	 * it.
	 */
	final void showMsg(final String msg) {
		if (TalkingFriendsApplication.isInDebugMode()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				}
			});
		}
	}
	
	/**
	 * Hides the container and sets isHidden on the UI thread under sleepLock; the signal wakes a
	 * refresher in its short wait so its next cycle sees the flag.
	 */
	public void hideAds() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				((ViewGroup)activity.findViewById(idActiveAd)).setVisibility(View.INVISIBLE);
				sleepLock.lock();
				try {
					isHidden = true;
					sleepCond.signal();
				} finally {
					sleepLock.unlock();
				}
			}
		});
	}
	
	/**
	 * Ignored until start has created a refresher. Clears isHidden and wakes the refresher under
	 * sleepLock, then makes the container visible.
	 */
	public void showAds() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adRefresher != null) {
					sleepLock.lock();
					try {
						isHidden = false;
						sleepCond.signal();
						
						ViewGroup activeView = (ViewGroup)activity.findViewById(idActiveAd);
						try {
							activeView.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							// Making the container visible failed; clear it and try again
							activeView.removeAllViews();
							activeView.setVisibility(View.VISIBLE);
						}
					} finally {
						sleepLock.unlock();
					}
				}
			}
		});
	}	// showAds()
	
	/**
	 * Stops the refresher by clearing adRefresher on the UI thread and signalling sleepCond so the
	 * loop wakes and exits. The caller's lock is signalled in a finally block, so it is released
	 * even when no refresher exists; the current provider then drops its view, possibly after the
	 * caller has resumed. Off the UI thread the caller blocks until that signal.
	 */
	public void onPause() {
		final Lock l = new ReentrantLock();
		final Condition c = l.newCondition();
		l.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (adRefresher == null) {
							return;
						}
						sleepLock.lock();
						try {
							sleepCond.signal();
							adRefresher = null;
						} finally {
							sleepLock.unlock();
						}
					} finally {
						l.lock();
						try {
							c.signal();
						} finally {
							l.unlock();
						}
					}
	
					if (currAdProvider != null) {
						currAdProvider.removeAdView();
					}
				}
			});
			
			if (!FunNetworkUtils.isUiThread()) {
				c.await();
			}
		} catch (InterruptedException e) {
		} finally {
			l.unlock();
		}
	}	// onPause()
	
	/**
	 * Restarts on the UI thread only when onPause has cleared the refresher; because nRunning
	 * never returns to 0, no initial race runs again.
	 */
	public void onResume() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adRefresher == null) {
					start();
				}
			}
		});
	}	// onResume()
	
}	// end of class AdManager
