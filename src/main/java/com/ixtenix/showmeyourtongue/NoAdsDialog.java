/*
 * Callback for the confirm dialog that DialogManager opens for id -17; it holds the manager and
 * leaves cancel handling to GenericCallback's onCancel.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.gui.dialogs.GenericCallback;

final class NoAdsDialog extends GenericCallback {

    final DialogManager manager;

    NoAdsDialog(DialogManager manager, MainProxy mainProxy, int dialogId) {
        super(mainProxy, dialogId);

        this.manager = manager;
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }
}
