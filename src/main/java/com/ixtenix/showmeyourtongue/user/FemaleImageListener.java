/*
 * Touch handler for the girl picture: after the base release handling, it saves FEMALE as the
 * gender and fires CLOSE on the view's state machine.
 */
package com.ixtenix.showmeyourtongue.user;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class FemaleImageListener extends ColorFilterPressHandler {
    final UserInfoView userInfoView;

    FemaleImageListener(final UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public final void onRelease(final View v, final MotionEvent event) {
        super.onRelease(v, event);
        if (userInfoView.girlImage.isEnabled()) {
            // Disabling first turns later releases into no-ops until the picture is enabled again,
            // so nothing is saved twice.
            userInfoView.girlImage.setEnabled(false);
            userInfoView.setGender("FEMALE");
            userInfoView.getStateMachine().fire(UserInfoState.CLOSE);
        }
    }
}
