/*
 * Polling step of the invite flow, first scheduled by InviteCallback with a delay of the sheet's
 * waitInterval. On timeout it hides progress, cancels the session, returns to the menu and clears
 * the sharing flag. On completion it hands off to InviteCompleteTask.
 */
package com.ixtenix.showmeyourtongue.share;

final class InviteRetryTask implements Runnable {

    final InviteCallback callback;

    InviteRetryTask(InviteCallback inviteCallback) {
        callback = inviteCallback;
    }

    // Polls until the invite session completes or the wait time runs out
    @Override
    public final void run() {
        if (!callback.manager.activity.getSocialManager().getInviteHandler().getSession().isCompleted()) {
            // The limit applies to the accumulated waitedMillis, not to wall time. With
            // waitInterval 1000 and waitedMillis starting at 0, the check that sees 5000 gives up.
            if (callback.manager.waitedMillis >= 5000L) {
                callback.manager.getShareView().hideProgress();
                callback.manager.activity.getSocialManager().getInviteHandler().getSession().cancel();
                callback.manager.goToMenu();
                callback.manager.getShareController().setSharing(false);
            } else {
                new StringBuilder().append("waitingTime ").append(callback.manager.waitedMillis);
                callback.manager.waitedMillis += callback.manager.waitInterval;
                // Reposts the sheet's pendingRunnable, which InviteCallback set to this task, so
                // one polling chain continues.
                callback.manager.activity.getHandler().postDelayed(callback.manager.pendingRunnable, callback.manager.waitInterval);
            }
        } else {
            // Completion UI work is posted as its own task, while setSharing(false) runs right
            // away in this pass.
            callback.manager.activity.getHandler().post(new InviteCompleteTask(this));
            callback.manager.getShareController().setSharing(false);
        }
    }
}
