/*
 * Checks that InstallReferrer saves the referrer extra and passes it on. A receiver entry for
 * InstallReferrer is registered whose meta-data names Forward under "forward". The test then calls
 * onReceive directly with a referrer intent. Forward keeps the last referrer in a static field so
 * the test can read it back.
 */
package com.ixtenix.funnetworks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The install referrer broadcast is stored, then forwarded to the receivers in its meta-data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerTest {

    public static class Forward extends BroadcastReceiver {
        /**
         * Static, so its value outlives the call and persists across tests in the same class
         * loader.
         */
        static String received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received = intent.getStringExtra("referrer");
        }
    }

    @Test
    public void referrerIsStoredAndForwarded() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = context.getPackageName();
        info.name = InstallReferrer.class.getName();
        info.metaData = new Bundle();
        info.metaData.putString("forward", Forward.class.getName());
        // InstallReferrer reads its forwarding targets from this registered entry's meta-data.
        shadowOf(context.getPackageManager()).addOrUpdateReceiver(info);

        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=grid");
        // Called directly instead of broadcast, so both effects are expected once this call
        // returns.
        new InstallReferrer().onReceive(context, intent);

        // The referrer is stored under "referrer" in the "prefs" preferences.
        assertEquals("utm_source=grid", context.getSharedPreferences("prefs", 0).getString("referrer", null));
        assertEquals("utm_source=grid", Forward.received);
    }
}
