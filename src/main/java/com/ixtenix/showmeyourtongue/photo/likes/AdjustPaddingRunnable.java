/*
 * Pads the like-count text so that its content starts half the text's height above the top of the
 * flags grid. LikesView posts it from onAttachedToWindow so both views have window positions when
 * it runs.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

final class AdjustPaddingRunnable implements Runnable {
    final LikesView likesView;

    AdjustPaddingRunnable(LikesView likesView) {
        this.likesView = likesView;
    }

    @Override
    public final void run() {
        if (likesView.flagsGrid != null) {
            int[] xy1 = new int[2];
            int[] xy2 = new int[2];
            likesView.flagsGrid.getLocationInWindow(xy1);
            likesView.likeCountText.getLocationInWindow(xy2);
            // Example: grid at y=500, text at y=300, text height 40 gives a padding of
            // 500-300-20=180, so the content starts at 480.
            int yOffset = xy1[1] - xy2[1] - (likesView.likeCountText.getHeight() / 2);
            likesView.likeCountText.setPadding(0, yOffset, 0, 0);
            new StringBuilder().append("yOffset = ").append(yOffset).append(", y = ").append(xy1[1]).append(", y2 = ").append(xy2[1]);
        }
    }
}
