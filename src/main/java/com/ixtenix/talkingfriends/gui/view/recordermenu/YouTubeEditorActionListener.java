package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the description field acts as the Upload button.
 */
final class YouTubeEditorActionListener implements TextView.OnEditorActionListener {
    final YouTubeMenuView youTubeMenu;

    YouTubeEditorActionListener(YouTubeMenuView youTubeMenu) {
        this.youTubeMenu = youTubeMenu;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        youTubeMenu.uploadButton.performClick();
        return true;
    }
}
