/*
 * Dialog button handler that clears the menu's ringtoneDialog reference, resumes the engine's
 * frame-rate controller, starts the audio conversion, then dismisses the dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.GameEngine;

final class ConvertAudioClickListener implements DialogInterface.OnClickListener {
    final RecorderMenu recorderMenu;

    ConvertAudioClickListener(RecorderMenu recorderMenu) {
        this.recorderMenu = recorderMenu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        recorderMenu.ringtoneDialog = null;

        GameEngine.getInstance().getFrameRateController().resume();

        recorderMenu.convertAudio();

        dialog.dismiss();
    }
}
