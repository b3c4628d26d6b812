/*
 * When the ringtone hint is cancelled, clears the menu's reference to it. A cancelled dialog is
 * already dismissed, so unlike the OK listener it does not dismiss again.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class RingtoneHintCancelListener implements DialogInterface.OnCancelListener {
    final RingtoneHoldListener parent;

    RingtoneHintCancelListener(RingtoneHoldListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        parent.recorderMenu.dialog = null;
    }
}
