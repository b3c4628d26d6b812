package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.w3i.offerwall.W3iConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-page ads. On start of the activity one ad is fetched, trying the providers in turn: the
 * house ad of the stored config (it fails when the config has none), then MoPub, Mobclix and W3i.
 * A loaded ad is shown when the activity allows interstitials and the engine is not recording; its
 * close is reported and logged.
 */
public class Interstitial {
    final MainProxy main;

    /**
     * The W3i SDK connection the W3i ads use.
     */
    final W3iConnect w3iInstance;

    private final List<Interstitial$Ads> providers = new ArrayList<Interstitial$Ads>();
    private int providerIndex;
    private Interstitial$Ads current;
    private boolean loaded;
    private boolean showing;

    public Interstitial(MainProxy main) {
        this.main = main;
        w3iInstance = new W3iConnect(main);
        // The house ad shows in the activity's context layout, so it needs one.
        if (main.getCtxLayoutId() != null) {
            providers.add(new Interstitial$O7Ads(this));
        }
        providers.add(new Interstitial$MoPubAds(this));
        providers.add(new Interstitial$MobclixAds(this));
        providers.add(new Interstitial$W3iAds(this));
    }

    /**
     * Whether the grid request should ask for the house interstitial: the app's master switch.
     */
    public static boolean shouldUseO7Interstitials(Context context) {
        return context.getResources().getBoolean(R.bool.useInterstitials);
    }

    public void onStart(Activity activity) {
        if (current == null && !showing && main.shouldShowInterstitials()) {
            providerIndex = 0;
            fetchNext();
        }
    }

    public void onResume(Activity activity) {
        if (showing && !(current instanceof Interstitial$O7Ads)) {
            // An ad shown in its own activity has closed when this one resumes.
            ((Interstitial$BaseAd) current).adClosed();
        } else {
            showIfAllowed();
        }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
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
        if (showing && !(current instanceof Interstitial$O7Ads)) {
            ((Interstitial$BaseAd) current).adClosed();
            return true;
        }
        return false;
    }

    /**
     * Called when the current provider's SDK has the ad loaded: shows it if allowed.
     */
    public void playMaybe() {
        Interstitial$Ads ad = current;
        if (ad != null) {
            onAdLoaded((Interstitial$BaseAd) ad);
        }
    }

    private void showIfAllowed() {
        if (current == null || !loaded || showing || !main.shouldShowInterstitialsNow()) {
            return;
        }
        if (current.showAd()) {
            loaded = false;
            showing = true;
            MainProxy.interstitialShown = true;
            main.setInterstitialReady(false);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void fetchNext() {
        if (providerIndex < providers.size()) {
            current = providers.get(providerIndex).newInstance();
            loaded = false;
            current.fetchAd();
        } else {
            current = null;
        }
    }

    void onAdLoaded(final Interstitial$BaseAd ad) {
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

    void onAdFailed(final Interstitial$BaseAd ad) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != current || showing) {
                    return;
                }
                providerIndex++;
                fetchNext();
            }
        });
    }

    void onAdClosed(final Interstitial$BaseAd ad) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != current || !showing) {
                    return;
                }
                showing = false;
                current = null;
                MainProxy.interstitialShown = false;
                Analytics.logEvent("FullPageAdClosed", "adProvider", ad.getClass().getSimpleName());
            }
        });
    }
}
