/*
 * Close control for the about panel; after the superclass release handling it dismisses dialog -1
 * through the owner's mainProxy.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class CloseClickListener2 extends ColorFilterPressHandler {
    final AboutScreen owner;

    CloseClickListener2(AboutScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        owner.mainProxy.dismissDialogById(-1);
    }
}
