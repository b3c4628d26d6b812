/*
 * Posted by LikeWaitTask once the session turns busy. Unlike LikeDismissTask, it also finishes the
 * likes view before opening the main screen.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

final class LikeDismissWaitTask implements Runnable {
    final LikeWaitTask owner;

    LikeDismissWaitTask(LikeWaitTask likeWaitTask) {
        this.owner = likeWaitTask;
    }

    @Override
    public final void run() {
        this.owner.owner.likeStack.finishLikesView();
        this.owner.owner.likeStack.openMainScreen();
        this.owner.owner.main.getMediaManager().showMainScreen();
    }
}
