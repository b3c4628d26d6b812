/*
 * Starts Main and checks its AdManager in three steps. It first allows up to 30 s for the
 * providers from the grid config to appear. It then lowers the refresh interval and polls,
 * recording each provider whose ad view sits in the active ad container. Finally it checks that
 * the house provider's view holds two WebViews. The providers helper copies the provider classes
 * while holding the list's lock, because the test reads the list while it is still being filled.
 */
package com.ixtenix.talkingfriends.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.MainRun;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The grid config's ad providers are set up, and the banner rotates through them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AdRotationTest {

    @Test
    public void gridProvidersAreSetUpAndTheBannerRotates() throws Exception {
        Main main = MainRun.start("girl", true).get();
        final AdManager ads = main.adManager;
        // The stand-in grid names the house ad, MoPub and YouMi; the offline ad always follows.
        assertTrue("providers set up", MainRun.waitUntil(() -> providers(ads).contains(O7AdProvider.class)
                && providers(ads).contains(MoPubAdProvider.class) && providers(ads).contains(YouMiAdProvider.class)
                && providers(ads).contains(O7OffLineAdProvider.class), 30000));

        // A small interval lets the banner change many times within the 30 s wait.
        AdManager.AD_REFRESH_INTERVAL = 300;
        ads.onResume();
        ads.showAds();
        final Set<Class<?>> shown = new HashSet<Class<?>>();
        // The poll only counts a provider once its view is a child of the active container, not
        // merely selected. It stops at three distinct classes; its result is not asserted, and the
        // three checks below report what was seen instead.
        MainRun.waitUntil(() -> {
            AdProvider current = ads.currAdProvider;
            ViewGroup active = (ViewGroup) ads.activity.findViewById(ads.idActiveAd);
            if (current != null && active.indexOfChild(current.getAdView()) >= 0) {
                shown.add(current.getClass());
            }
            return shown.size() >= 3;
        }, 30000);
        assertTrue("shown: " + shown, shown.contains(O7AdProvider.class));
        assertTrue("shown: " + shown, shown.contains(MoPubAdProvider.class));
        assertTrue("shown: " + shown, shown.contains(YouMiAdProvider.class));

        // The house ad loads its ads into two web views in turn, and both show in the banner.
        for (AdProvider ap : ads.adProviders) {
            // Counts the direct WebView children of the house provider's view.
            if (ap instanceof O7AdProvider) {
                ViewGroup house = (ViewGroup) ap.getAdView();
                int webViews = 0;
                for (int i = 0; i < house.getChildCount(); i++) {
                    webViews += house.getChildAt(i) instanceof WebView ? 1 : 0;
                }
                assertEquals(2, webViews);
            }
        }
    }

    /**
     * Returns an empty set while adProviders is still null. Otherwise it copies the classes while
     * holding the list's monitor, so the loop does not run during a change to the list.
     */
    private static Set<Class<?>> providers(AdManager ads) {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        if (ads.adProviders != null) {
            synchronized (ads.adProviders) {
                for (AdProvider ap : ads.adProviders) {
                    classes.add(ap.getClass());
                }
            }
        }
        return classes;
    }
}
