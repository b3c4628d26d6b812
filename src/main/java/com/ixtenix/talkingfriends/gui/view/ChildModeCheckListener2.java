/*
 * Writes the child-mode switch state to the preferences passed in, under the childMode key that
 * AboutScreen reads to set the switch.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ChildModeCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final AboutScreen owner;
    final SharedPreferences preferences;

    ChildModeCheckListener2(AboutScreen owner, SharedPreferences prefs) {
        this.owner = owner;
        preferences = prefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("childMode", isChecked);
        // commit writes synchronously, so the value is stored before the callback returns.
        editor.commit();
    }
}
