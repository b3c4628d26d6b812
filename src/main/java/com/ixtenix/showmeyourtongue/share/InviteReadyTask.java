/*
 * Posted when the invite session was already complete as the callback ran; it returns the sheet to
 * its menu and sets the activity's inviteCompleted flag.
 */
package com.ixtenix.showmeyourtongue.share;

final class InviteReadyTask implements Runnable {

    final InviteCallback callback;

    InviteReadyTask(InviteCallback inviteCallback) {
        callback = inviteCallback;
    }

    @Override
    public final void run() {
        callback.manager.goToMenu();
        callback.manager.activity.inviteCompleted = true;
    }
}
