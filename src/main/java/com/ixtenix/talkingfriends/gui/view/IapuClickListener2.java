/*
 * On release, runs the owner's upgrade notification, which may open dialog -11 or -14 or log an
 * event, and then dismisses dialog -1.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class IapuClickListener2 extends ColorFilterPressHandler {
    final AboutScreen owner;

    IapuClickListener2(AboutScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        owner.notifyUpgradeStarted();
        owner.mainProxy.dismissDialogById(-1);
    }
}
