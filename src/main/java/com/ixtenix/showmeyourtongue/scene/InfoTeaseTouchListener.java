/*
 * Press handler for InfoScene's info tease button: it runs the base class's press handling first
 * and then fires action 6001 on Main's state manager.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtongue.Main;

final class InfoTeaseTouchListener extends ColorFilterPressHandler {
    final InfoScene scene;

    InfoTeaseTouchListener(InfoScene scene) {
        this.scene = scene;
    }

    @Override // com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler
    public void onPress(View view, MotionEvent event) {
        super.onPress(view, event);
        Main.getStateManager().fireAction(6001);
    }
}
