/*
 * Fetches one full-page ad per activity start by walking a fixed priority list of providers, and
 * shows it once the activity allows. A fetch is a chain: fetchNext asks the provider at
 * providerIndex for an ad object, and that object reports back through BaseAd's adLoaded, adFailed
 * and adClosed. Those reports hop to the UI thread and are dropped when they come from an ad that
 * is no longer current. A failure moves the chain to the next provider. A load marks the ad ready
 * and tries showIfAllowed. A close clears current and showing, so the next onStart can begin a new
 * chain.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.news.NewsScreenManager;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.AdUnitIds;
import com.ixtenix.talkingfriends.AdVisibilityController;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mopub.mobileads.MoPubInterstitial;
import com.w3i.offerwall.W3iConnect;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Full-page ads. On start of the activity one ad is fetched, trying the providers in turn: the
 * house ad of the stored config (it fails when the config has none), then MoPub, Mobclix and W3i.
 * A loaded ad is shown when the activity allows interstitials and the engine is not recording; its
 * close is reported and logged.
 */
public class Interstitial {
    /**
     * Used to post callbacks to the UI thread, to ask whether interstitials may show, and to set
     * its interstitial-ready flag.
     */
    final MainProxy main;

    /**
     * The W3i SDK connection the W3i ads use.
     */
    final W3iConnect w3iInstance;

    /**
     * The order here is the try order: with a context layout it is house, MoPub, Mobclix, W3i;
     * without one it is MoPub, Mobclix, W3i.
     */
    private final List<Ads> providers = new ArrayList<Ads>();
    /**
     * Position in providers of the running fetch; reset to 0 each time onStart begins a chain.
     */
    private int providerIndex;
    /**
     * Ad of the running fetch or show, or null when none is in progress; callbacks from any other
     * ad object are ignored by comparing against it.
     */
    private Ads current;
    /**
     * True from the load report until the ad is shown; cleared when a new fetch starts.
     */
    private boolean loaded;
    /**
     * True from a successful showAd until the matching close report.
     */
    private boolean showing;

    public Interstitial(MainProxy main) {
        this.main = main;
        w3iInstance = new W3iConnect(main);
        // The house ad shows in the activity's context layout, so it needs one.
        if (main.getCtxLayoutId() != null) {
            providers.add(new O7Ads(this));
        }
        providers.add(new MoPubAds(this));
        providers.add(new MobclixAds(this));
        providers.add(new W3iAds(this));
    }

    /**
     * Whether the grid request should ask for the house interstitial: the app's master switch.
     */
    public static boolean shouldUseO7Interstitials(Context context) {
        return context.getResources().getBoolean(R.bool.useInterstitials);
    }

    public void onStart(Activity activity) {
        // A second onStart while a chain is fetching or an ad is showing does not restart the
        // chain.
        if (current == null && !showing && main.shouldShowInterstitials()) {
            providerIndex = 0;
            fetchNext();
        }
    }

    public void onResume(Activity activity) {
        if (showing && !(current instanceof O7Ads)) {
            // An ad shown in its own activity has closed when this one resumes.
            ((BaseAd) current).adClosed();
        } else {
            // A loaded ad held back earlier, for instance because the activity did not allow
            // interstitials then, gets another chance here.
            showIfAllowed();
        }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Clearing current makes late reports from the dropped ad fail the ad != current check.
        hideAd();
        current = null;
        loaded = false;
    }

    public void hideAd() {
        if (current != null) {
            current.hideAd();
        }
    }

    /**
     * True when the result comes from the full-page ad's own activity; that return is its close.
     */
    public boolean hasReturned(Intent data) {
        // House ads are left out because they show inside this activity and report their close
        // from O7AdViewHelper.hideViewInternal.
        if (showing && !(current instanceof O7Ads)) {
            ((BaseAd) current).adClosed();
            return true;
        }
        return false;
    }

    /**
     * Called when the current provider's SDK has the ad loaded: shows it if allowed.
     */
    public void playMaybe() {
        // Whatever ad is current is reported as loaded, not necessarily the one whose SDK called.
        Ads ad = current;
        if (ad != null) {
            onAdLoaded((BaseAd) ad);
        }
    }

    private void showIfAllowed() {
        // When any check fails, loaded is kept, so a later onResume or load report can try again.
        if (current == null || !loaded || showing || !main.shouldShowInterstitialsNow()) {
            return;
        }
        // If showAd returns false, for example MoPub not ready, loaded stays true and showing
        // stays false.
        if (current.showAd()) {
            loaded = false;
            showing = true;
            // Static flag on MainProxy; onAdClosed clears it.
            MainProxy.interstitialShown = true;
            main.setInterstitialReady(false);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void fetchNext() {
        if (providerIndex < providers.size()) {
            // Except for MoPub, which returns itself, each fetch gets a new object, so reports
            // from an earlier fetch no longer match current.
            current = providers.get(providerIndex).newInstance();
            loaded = false;
            current.fetchAd();
        } else {
            // All providers have failed; current is null, so the next onStart starts over at index
            // 0.
            current = null;
        }
    }

    void onAdLoaded(final BaseAd ad) {
        // Reports can come from SDK or watchdog threads; all chain state is changed only inside
        // these UI-thread runnables.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != current) {
                    return;
                }
                loaded = true;
                main.setInterstitialReady(true);
                showIfAllowed();
            }
        });
    }

    void onAdFailed(final BaseAd ad) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure reported while an ad is showing does not start the next provider.
                if (ad != current || showing) {
                    return;
                }
                // With a house ad the list has four entries: a failure at 0 fetches MoPub at 1,
                // and a failure at 3 makes the index 4, equal to the size, so fetchNext ends the
                // chain.
                providerIndex++;
                fetchNext();
            }
        });
    }

    void onAdClosed(final BaseAd ad) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != current || !showing) {
                    return;
                }
                showing = false;
                // Clearing current lets the onStart check begin a new chain.
                current = null;
                MainProxy.interstitialShown = false;
                Analytics.logEvent("FullPageAdClosed", "adProvider", ad.getClass().getSimpleName());
            }
        });
    }

    /**
     * One full-page ad provider of Interstitial. newInstance gives the object for the next fetch.
     */
    interface Ads {
        /**
         * Returns the object that the next fetch of this provider uses.
         */
        Ads newInstance();

        void fetchAd();

        /**
         * @return true when the ad was shown or otherwise handled
         */
        boolean showAd();

        void hideAd();
    }

    /**
     * Reports the load, failure and close of one full-page ad to its Interstitial.
     */
    abstract static class BaseAd {
        /**
         * The Interstitial that receives this ad's reports; each report passes this so it can be
         * matched against current.
         */
        final Interstitial interstitial;

        BaseAd(Interstitial interstitial) {
            this.interstitial = interstitial;
        }

        void adLoaded() {
            interstitial.onAdLoaded(this);
        }

        void adFailed() {
            interstitial.onAdFailed(this);
        }

        void adClosed() {
            interstitial.onAdClosed(this);
        }

        public void hideAd() {
        }
    }

    static class MoPubAds extends BaseAd implements
            MoPubInterstitial.MoPubInterstitialListener, Ads {
        /**
         * Created on the first fetch and kept for every later fetch.
         */
        private MoPubInterstitial interstitial;

        final Interstitial outer;

        private Lock lock = new ReentrantLock();
        private Condition cond = lock.newCondition();

        MoPubAds(Interstitial interstitial) {
            super(interstitial);
            outer = interstitial;
        }

        // A single MoPub interstitial is reused for all requests.
        @Override
        public MoPubAds newInstance() {
            return this;
        }

        /**
         * Synchronized so that the MoPub interstitial is created only once.
         */
        private synchronized void setup() {
            if (interstitial == null) {
                MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
                interstitial = new MoPubInterstitial(mainProxy, AdUnitIds.MOPUB_INTERSTITIAL_ID);
                interstitial.setListener(this);
            }
        }

        @Override
        public void fetchAd() {
            setup();
            interstitial.load();
        }

        @Override
        public boolean showAd() {
            boolean handled = false;

            // Returns false when nothing is loaded yet, so Interstitial keeps waiting for the load
            // report.
            if (interstitial != null && interstitial.isReady()) {
                interstitial.show();
                Analytics.logEvent("FullPageAdShown", "adProvider", "mopub");
                handled = true;
            }

            return handled;
        }

        @Override
        public void OnInterstitialLoaded() {
            // MoPub listener callbacks are mapped onto the BaseAd reports.
            adLoaded();
        }

        @Override
        public void OnInterstitialFailed() {
            adFailed();
        }
    }

    static class MobclixAds extends BaseAd implements Ads {
        private MobclixFullScreenAdView fsAdView;

        final Interstitial outer;

        MobclixAds(Interstitial interstitial) {
            super(interstitial);
            outer = interstitial;
        }

        @Override
        public MobclixAds newInstance() {
            return new MobclixAds(outer);
        }

        @Override
        public void fetchAd() {
            MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
            // A new full-screen view is built for each fetch; showAd displays the ad requested
            // here.
            fsAdView = new MobclixFullScreenAdView(mainProxy);
            fsAdView.addMobclixAdViewListener(new MobclixAdListener(this));
            fsAdView.requestAd();
        }

        @Override
        public boolean showAd() {
            // Always reports handled, with no check that an ad was loaded.
            Analytics.logEvent("FullPageAdShown", "adProvider", "mobclix");
            fsAdView.displayRequestedAd();
            return true;
        }
    }

    static class MobclixAdListener implements MobclixFullScreenAdViewListener {
        final MobclixAds outer;

        MobclixAdListener(MobclixAds ads) {
            outer = ads;
        }

        @Override
        public void onFinishLoad(MobclixFullScreenAdView view) {
            // Goes through playMaybe, so the load is reported against the Interstitial's current
            // ad.
            outer.outer.playMaybe();
        }

        @Override
        public void onFailedLoad(MobclixFullScreenAdView view, int error) {}

        @Override
        public void onPresentAd(MobclixFullScreenAdView view) {}

        @Override
        public void onDismissAd(MobclixFullScreenAdView view) {}

        @Override
        public String keywords() {
            return null;
        }

        @Override
        public String query() {
            return null;
        }
    }

    static class O7Ads extends BaseAd implements
            Ads {
        private InterstitialViewHelper view;

        final Interstitial outer;

        O7Ads(Interstitial interstitial) {
            super(interstitial);
            outer = interstitial;
        }

        @Override
        public O7Ads newInstance() {
            return new O7Ads(outer);
        }

        @Override
        public void fetchAd() {
            view = new O7AdViewHelper(this, this);
            view.loadAd();
        }

        @Override
        public boolean showAd() {
            // Starts true so that showing news instead of the ad also counts as handled.
            boolean handled = true;

            MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();

            NewsScreenManager billingHelper = mainProxy.getBillingHelper();
            NewsController userSession = mainProxy.getUserSession();
            // News take precedence over the interstitial
            if (billingHelper != null && billingHelper.shouldShow()
                || userSession != null && userSession.canShowNewsOverride(false, true)) {
                if (billingHelper != null) {
                    billingHelper.showNews();
                } else {
                    mainProxy.showDialogById(-2);
                }
            } else if (!view.showView()) {
                handled = false;
            } else {
                Analytics.logEvent("FullPageAdShown", "adProvider", "o7interstitial");
            }

            return handled;
        }
    }

    /**
     * View helper that also drives an AdVisibilityController. It is created per fetch by
     * O7Ads.
     */
    static class O7AdViewHelper extends InterstitialViewHelper {
        /**
         * Shown and hidden together with the house view.
         */
        private AdVisibilityController viewHandler;

        final O7Ads outer;

        O7AdViewHelper(O7Ads outerAds, O7Ads ads) {
            super(ads);

            outer = outerAds;
            viewHandler = new AdVisibilityController(this);
        }

        @Override
        protected boolean showViewInternal() {
            boolean handled = false;

            // The visibility controller is switched only when the base helper reports that the
            // view was shown.
            if (super.showViewInternal()) {
                viewHandler.show(false, true);
                handled = true;
            }

            return handled;
        }

        @Override
        protected boolean hideViewInternal() {
            boolean handled = false;

            if (super.hideViewInternal()) {
                viewHandler.hide(false, true);
                // Hiding the house view is its close; this report ends the showing state in
                // Interstitial.
                outer.adClosed();
                handled = true;
            }

            return handled;
        }

        @Override
        public void logEvent(String event, Object... params) {
            Analytics.logEvent(event, params);
        }
    }

    static class W3iAds extends BaseAd implements
            Ads, OnInterstitialDownloadComplete {

        /**
         * Package-visible because the watchdog thread waits on this lock and condition, unless
         * completed tells it that the download has already reported.
         */
        Lock lock =  new ReentrantLock();
        Condition cond = lock.newCondition();
        /**
         * Set under lock by downloadComplete and read by the watchdog before it waits.
         */
        boolean completed;

        final Interstitial outer;

        W3iAds(Interstitial interstitial) {
            super(interstitial);
            outer = interstitial;
        }

        @Override
        public W3iAds newInstance() {
            return new W3iAds(outer);
        }

        @Override
        public void fetchAd() {
        	MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
        	outer.w3iInstance.showNonIncentedInterstitial(
        		mainProxy, this, false);
        	// Each fetch starts its own watchdog on its own W3iAds object, after the download
        	// request.
        	new W3iTimeout(this).start();
        }

        @Override
        public boolean showAd() {
        	MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
        	outer.w3iInstance.showNonIncentedPendingInterstitial(mainProxy);
            Analytics.logEvent("FullPageAdShown", "adProvider", "w3i");
            return true;
        }

        @Override
        public void hideAd() {

        }

        @Override
        public void downloadComplete(boolean result) {
            // Holding the lock keeps completed and the signal from interleaving with the
            // watchdog's check-then-await.
            lock.lock();
            try {
                new StringBuilder().append("downloadComplete, success = ").append(result);
                if (result) {
                    adLoaded();
                } else {
                    adFailed();
                }
                // Signalled after the result is reported, so the waiting watchdog wakes without
                // failing the ad; one that is not waiting yet sees completed instead.
                completed = true;
                cond.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    static class W3iTimeout extends Thread {
        final W3iAds outer;

        W3iTimeout(final W3iAds ads) {
            super();
            outer = ads;
        }

        // Fails the ad if the download does not complete in time.
        @Override
        public void run() {
            outer.lock.lock();
            try {
                // If the download reported first, completed is true and nothing happens. Otherwise
                // await releases the lock: a signal makes it return true and nothing fails; after
                // 5 seconds it returns false and the ad fails. A load that comes after a timeout
                // is ignored, because the chain has moved on from this object.
                if (!outer.completed && !outer.cond.await(5, TimeUnit.SECONDS)) {
                    outer.adFailed();
                }
            } catch (InterruptedException e) {
            // NOP
            } finally {
                outer.lock.unlock();
            }
        }
    }
}
