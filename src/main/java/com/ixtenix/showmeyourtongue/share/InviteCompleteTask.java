/*
 * Runs on the activity handler once polling sees the invite session complete: it hides the
 * progress view, returns the share sheet to its menu and refreshes the activity's state manager.
 */
package com.ixtenix.showmeyourtongue.share;

final class InviteCompleteTask implements Runnable {

    final InviteRetryTask task;

    InviteCompleteTask(InviteRetryTask inviteCallback) {
        task = inviteCallback;
    }

    @Override
    public final void run() {
        task.callback.manager.getShareView().hideProgress();
        task.callback.manager.goToMenu();
        task.callback.manager.activity.getStateManager().refresh();
    }
}
