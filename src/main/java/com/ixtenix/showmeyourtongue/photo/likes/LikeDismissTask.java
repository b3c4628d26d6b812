/*
 * Posted by LikesState.finishLike when the picture list is empty and the session is busy; it
 * returns to the main screen.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

final class LikeDismissTask implements Runnable {
    final LikesState owner;

    LikeDismissTask(LikesState likesState) {
        this.owner = likesState;
    }

    @Override
    public final void run() {
        this.owner.likeStack.openMainScreen();
        this.owner.main.getMediaManager().showMainScreen();
    }
}
