/*
 * Touch handler for the girl button background: after the base class's release handling, it saves
 * FEMALE as the user's gender and fires CLOSE on the view's state machine.
 */
package com.ixtenix.showmeyourtongue.user;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class FemaleButtonListener extends ColorFilterPressHandler {
    final UserInfoView userInfoView;

    FemaleButtonListener(final UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public final void onRelease(final View v, final MotionEvent event) {
        super.onRelease(v, event);
        if (userInfoView.girlButtonBg.isEnabled()) {
            // Disabling first makes later releases do nothing until the button is enabled again,
            // so gender and CLOSE are not repeated.
            userInfoView.girlButtonBg.setEnabled(false);
            userInfoView.setGender("FEMALE");
            userInfoView.getStateMachine().fire(UserInfoState.CLOSE);
        }
    }
}
