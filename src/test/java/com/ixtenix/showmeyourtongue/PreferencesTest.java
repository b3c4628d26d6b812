/*
 * Opens the Preferences activity from the main screen's settings menu item, then exercises three
 * preferences in turn. clearData removes stored keys and shows a toast; notifications starts a
 * registration with GcmIntentService; devBackend creates ReportUrlBuilder.devDir and then deletes
 * it. Robolectric shadows supply the package manager, record started activities and services, and
 * capture toasts.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.push.GcmIntentService;
import com.ixtenix.showmeyourtongue.activity.Preferences;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The settings menu item opens the preferences; clear data, notifications and the dev backend work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PreferencesTest {

    @Test
    public void settingsOpenPreferencesThatClearDataAndSwitchTheBackend() throws Exception {
        Main main = MainRun.start("MALE", true).get();
        // The notifications setting needs the push framework and the app config's registration URL.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(main.getPackageManager()).installPackage(gsf);
        // Waits up to 20 seconds for the app to write the "pnp" key; the result of this wait is
        // not asserted.
        MainRun.waitUntil(() -> main.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("pnp"), 20000);
        // A known key is set so the clear-data step has something whose removal can be checked.
        main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("youtubeUsername", "me").commit();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
        // The recorded intent is built into a real Preferences activity, so its preference clicks
        // act on the same shared preferences that main reads.
        Preferences prefs = Robolectric.buildActivity(Preferences.class, started).setup().get();

        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), prefs.findPreference("clearData"));
        assertFalse(main.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("youtubeUsername"));
        assertEquals(main.getString(R.string.clear_toast), ShadowToast.getTextOfLatestToast());

        // Notifications on register under the sender the consent dialog registers with.
        shadowOf(main.getApplication()).clearStartedServices();
        CheckBoxPreference push = (CheckBoxPreference) prefs.findPreference("notifications");
        push.setChecked(true);
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), push);
        // Because started services were cleared just before the click, this is the service the
        // notifications preference started.
        Intent registration = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), registration.getComponent().getClassName());
        // Registering directly with the consent dialog's sender must yield the same
        // registration_id extra, which shows the preference registers under that sender.
        GCMRegistrar.register(main, "sender@mail.example");
        assertEquals(shadowOf(main.getApplication()).getNextStartedService().getStringExtra("registration_id"),
                registration.getStringExtra("registration_id"));

        // The parent directories are created first, so enabling the dev backend only has to create
        // devDir itself.
        ReportUrlBuilder.devDir.getParentFile().mkdirs();
        CheckBoxPreference dev = (CheckBoxPreference) prefs.findPreference("devBackend");
        dev.setChecked(true);
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), dev);
        assertTrue(ReportUrlBuilder.devDir.exists());
        dev.setChecked(false);
        // Unchecking and clicking again must remove devDir, which shows the toggle works in both
        // directions.
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), dev);
        assertFalse(ReportUrlBuilder.devDir.exists());
    }
}
