/*
 * Touch listener for the likes report button, built by LikesView.attach. Both the hold and the tap
 * do nothing while the button is disabled or while createDialog(-9) returns a dialog. The hold
 * reports a copy of the first entry's last liker picture through the user flow. It then fires
 * CLOSE, so LikesState moves on as it does after a close.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import com.ixtenix.funnetworks.ui.touch.LongPressListener;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.likes.model.LikeInfo;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;

/**
 * Reports the liker's picture after a 3 second hold. A short tap only calls createDialog(2).
 */
final class ReportHoldListener extends LongPressListener {
    final LikesView likesView;

    ReportHoldListener(LikesView likesView) {
        super(3000L);
        this.likesView = likesView;
    }

    @Override
    public final void onLongPress() {
        if (likesView.reportButton.isEnabled() && ((Main) likesView.getContext()).createDialog(-9) == null) {
            // Locks the same list that LikesState locks, so the first entry cannot be deleted
            // while it is read.
            synchronized (likesView.main.getLikesScreen().getPictures()) {
                LikeInfo data = (LikeInfo) likesView.main.getLikesScreen().getPictures().get(0);
                SmytPicture picture = new SmytPicture(data.getData().getLastLikerPicture());
                likesView.main.getUserFlow().reportPicture(picture, likesView.reportButton);
            }
            likesView.getState().fire(LikeAction.CLOSE);
        }
    }

    @Override
    public final void onClick() {
        if (likesView.reportButton.isEnabled() && ((Main) likesView.getContext()).createDialog(-9) == null) {
            likesView.main.createDialog(2);
        }
    }
}
