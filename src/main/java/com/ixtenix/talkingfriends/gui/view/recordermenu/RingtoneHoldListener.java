/*
 * Long-press handler for the ringtone button: holding past the threshold given to the superclass
 * calls onRingtoneClicked, while a plain click shows a hint dialog stored in the menu's dialog
 * field.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.AlertDialog;

import com.ixtenix.funnetworks.ui.touch.LongPressListener;
import com.ixtenix.showmeyourtonguefree.R;

final class RingtoneHoldListener extends LongPressListener {
    final RecorderMenu recorderMenu;

    RingtoneHoldListener(RecorderMenu recorderMenu) {
        super(3000L);
        this.recorderMenu = recorderMenu;
    }

    @Override
    public final void onLongPress() {
        recorderMenu.onRingtoneClicked();
    }

    @Override
    public final void onClick() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(recorderMenu.getActivity());
        // The hint is formatted with the number 3; keep it in step with the 3000 passed to the
        // superclass constructor.
        dialogBuilder.setMessage(String.format(recorderMenu.getActivity().getString(R.string.recorder_menu_audio_set_as_ringtone_hold_button), new Object[]{Long.valueOf(3L)}));
        dialogBuilder.setNeutralButton(R.string.ok, new RingtoneHintOkListener(this));
        dialogBuilder.setOnCancelListener(new RingtoneHintCancelListener(this));
        recorderMenu.dialog = dialogBuilder.show();
    }
}
