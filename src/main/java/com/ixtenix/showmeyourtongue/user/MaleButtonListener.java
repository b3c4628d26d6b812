/*
 * Touch handler for the boy button background: after the base release handling, it saves MALE as
 * the gender and fires CLOSE on the state machine.
 */
package com.ixtenix.showmeyourtongue.user;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class MaleButtonListener extends ColorFilterPressHandler {
    final UserInfoView userInfoView;

    MaleButtonListener(final UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public final void onRelease(final View v, final MotionEvent event) {
        super.onRelease(v, event);
        if (userInfoView.boyButtonBg.isEnabled()) {
            // Disabling first turns later releases into no-ops until the button is enabled again,
            // so nothing is saved twice.
            userInfoView.boyButtonBg.setEnabled(false);
            userInfoView.setGender("MALE");
            userInfoView.getStateMachine().fire(UserInfoState.CLOSE);
        }
    }
}
