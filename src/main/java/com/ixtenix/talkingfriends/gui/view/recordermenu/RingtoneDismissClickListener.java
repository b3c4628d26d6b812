/*
 * Ringtone dialog button handler that clears the menu's reference, resumes the frame-rate
 * controller and dismisses the dialog, without converting audio.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.GameEngine;

final class RingtoneDismissClickListener implements DialogInterface.OnClickListener {
    final RecorderMenu recorderMenu;

    RingtoneDismissClickListener(RecorderMenu recorderMenu) {
        this.recorderMenu = recorderMenu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        recorderMenu.ringtoneDialog = null;

        GameEngine.getInstance().getFrameRateController().resume();

        dialog.dismiss();
    }
}
