package com.ixtenix.showmeyourtongue;

import com.ixtenix.talkingfriends.gui.OnLayoutCallback;

/**
 * Runs the after-layout setup once, on the first layout that gives the top-level view a size.
 */
final class ScreenSizeListener implements OnLayoutCallback {
    final Main main;
    private boolean done;

    ScreenSizeListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onLayout(int left, int top, int right, int bottom) {
        if (done || right - left <= 0 || bottom - top <= 0) {
            return;
        }
        done = true;
        main.setupScreen(right - left, bottom - top);
        Main.initAfterLayout(main);
    }
}
