package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.showmeyourtongue.activity.Preferences;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the settings menu item opens the preferences; clear data and the dev backend work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PreferencesTest {

    @Test
    public void settingsOpenPreferencesThatClearDataAndSwitchTheBackend() throws Exception {
        Main main = MainRun.start("MALE", true).get();
        main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("youtubeUsername", "me").commit();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
        Preferences prefs = Robolectric.buildActivity(Preferences.class, started).setup().get();

        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), prefs.findPreference("clearData"));
        assertFalse(main.getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("youtubeUsername"));
        assertEquals(main.getString(R.string.clear_toast), ShadowToast.getTextOfLatestToast());

        ReportUrlBuilder.devDir.getParentFile().mkdirs();
        CheckBoxPreference dev = (CheckBoxPreference) prefs.findPreference("devBackend");
        dev.setChecked(true);
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), dev);
        assertTrue(ReportUrlBuilder.devDir.exists());
        dev.setChecked(false);
        prefs.onPreferenceTreeClick(prefs.getPreferenceScreen(), dev);
        assertFalse(ReportUrlBuilder.devDir.exists());
    }
}
