/*
 * Click listener for the more-settings button: calls the proxy's onEmptyHook, then dismisses
 * dialog -1.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final AboutScreen owner;

    SettingsClickListener(AboutScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.mainProxy.onEmptyHook();
        owner.mainProxy.dismissDialogById(-1);
    }
}
