/*
 * Handles a click on a dialog button: it clears the recorder menu's stored dialog, reached through
 * the parent hold listener, then dismisses the dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class RingtoneHintOkListener implements DialogInterface.OnClickListener {
    final RingtoneHoldListener parent;

    RingtoneHintOkListener(RingtoneHoldListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.recorderMenu.dialog = null;
        dialog.dismiss();
    }
}
