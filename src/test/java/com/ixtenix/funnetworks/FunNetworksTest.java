/*
 * Sets the FunNetworks host values, calls init, and then checks the request URL and ids that
 * ReportUrlBuilder produces from them.
 */
package com.ixtenix.funnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FunNetworks.init hands the host's settings and the app version to the grid request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunNetworksTest {

    @Test
    public void initConfiguresTheGridRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunNetworks.setPackageName(activity.getPackageName());
        FunNetworks.setAppName("Tongue photo game");
        FunNetworks.setPrimaryId("primary-1");
        FunNetworks.setSecondaryId("secondary-2");
        FunNetworks.setRestUrl("http://apps.gamestudio.example/rest/talkingFriends/v2/Android");
        FunNetworks.init();

        // The 5 and 7 passed here come back as last_update and newsTs in the URL.
        String url = ReportUrlBuilder.buildRequestUrl(5, 7, false, activity, true, -1);

        // The URL is the REST base followed by "/?appname=" and the activity's package name.
        assertTrue(url, url.startsWith("http://apps.gamestudio.example/rest/talkingFriends/v2/Android/?appname=" + activity.getPackageName() + "&"));
        // The primary id is sent as did.
        assertTrue(url, url.contains("&did=primary-1&last_update=5&newsTs=7"));
        assertTrue(url, url.contains("&rp=true"));
        // The secondary id becomes the tracking id.
        assertEquals("secondary-2", ReportUrlBuilder.getTrackingId());
        assertEquals("1.0", ReportUrlBuilder.getClientVersion());
    }
}
