/*
 * Press handler that InfoScene binds to its whole scene container: it runs the base class's press
 * handling and then fires action 6003 on Main's state manager.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtongue.Main;

final class GridZoneTouchListener extends ColorFilterPressHandler {
    final InfoScene scene;

    GridZoneTouchListener(InfoScene scene) {
        this.scene = scene;
    }

    @Override // com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler
    public void onPress(View view, MotionEvent event) {
        super.onPress(view, event);
        Main.getStateManager().fireAction(6003);
    }
}
