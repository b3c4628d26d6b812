/*
 * When the ringtone dialog is cancelled, clears the menu's reference to it and resumes the
 * engine's frame-rate controller, without converting audio.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.GameEngine;

final class RingtoneCancelListener implements DialogInterface.OnCancelListener {
    final RecorderMenu recorderMenu;

    RingtoneCancelListener(RecorderMenu recorderMenu) {
        this.recorderMenu = recorderMenu;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        recorderMenu.ringtoneDialog = null;

        GameEngine.getInstance().getFrameRateController().resume();
    }
}
