/*
 * On release, opens the stored aboutTWUrl as-is in a VIEW intent and logs the click, but only when
 * createDialog(-9) returns null.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.talkingfriends.Analytics;

final class TwitterClickListener2 extends ColorFilterPressHandler {
    final AboutScreen owner;
    final SharedPreferences preferences;

    TwitterClickListener2(AboutScreen owner, SharedPreferences prefs) {
        super();
        this.owner = owner;
        preferences = prefs;
    }

    @Override
    public final void onRelease(View v, MotionEvent e) {
        super.onRelease(v, e);
        if (owner.mainProxy.createDialog(-9) == null) {
            Analytics.logEvent("AboutScreen", "clicked", "twitterIcon");
            owner.mainProxy.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(preferences.getString("aboutTWUrl", ""))));
        }
    }
}
