package com.ixtenix.talkingfriends.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.MainRun;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Without network ads the banner is the offline one, a bundled image; its tap opens the share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class OfflineAdTest {

    @Test
    public void theOfflineBannerShowsAnImageAndItsTapOpensTheShareSheet() throws Exception {
        Main main = MainRun.start("girl", true).get();
        final AdManager ads = main.adManager;
        final ViewGroup active = (ViewGroup) main.findViewById(ads.idActiveAd);
        assertTrue("providers set up", MainRun.waitUntil(() -> ads.registeredProviders.get(AdManager.AD_PROVIDER_O7OFFLINE) != null, 30000));
        AdProvider offline = ads.registeredProviders.get(AdManager.AD_PROVIDER_O7OFFLINE);
        // No network ad to be had: the manager falls back to the offline provider.
        synchronized (ads.adProviders) {
            ads.adProviders.retainAll(Collections.singleton(offline));
        }
        View banner = offline.getAdView();
        ads.onResume();
        ads.showAds();
        assertTrue("offline banner shown", MainRun.waitUntil(() -> active.indexOfChild(banner) >= 0, 5000));
        assertTrue(MainRun.waitUntil(() -> banner.getBackground() instanceof BitmapDrawable, 1000));

        // The share sheet lists the apps that can send text: a messaging app is installed.
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessage";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);
        banner.performClick();
        assertTrue("share sheet shown", MainRun.waitUntil(() -> main.findViewById(R.id.sharingIconsView) != null, 5000));
    }
}
