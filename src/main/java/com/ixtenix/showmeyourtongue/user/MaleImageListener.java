/*
 * Touch handler for the boy picture: after the base release handling, it saves MALE as the gender
 * and fires CLOSE on the state machine.
 */
package com.ixtenix.showmeyourtongue.user;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class MaleImageListener extends ColorFilterPressHandler {
    final UserInfoView userInfoView;

    MaleImageListener(final UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public final void onRelease(final View v, final MotionEvent event) {
        super.onRelease(v, event);
        if (userInfoView.boyImage.isEnabled()) {
            // Disabling first turns later releases into no-ops until the picture is enabled again,
            // so nothing is saved twice.
            userInfoView.boyImage.setEnabled(false);
            userInfoView.setGender("MALE");
            userInfoView.getStateMachine().fire(UserInfoState.CLOSE);
        }
    }
}
