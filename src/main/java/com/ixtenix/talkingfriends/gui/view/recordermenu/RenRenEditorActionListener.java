package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the description field acts as the Upload button.
 */
final class RenRenEditorActionListener implements TextView.OnEditorActionListener {
    final RenRenMenuView view;

    RenRenEditorActionListener(RenRenMenuView view) {
        this.view = view;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        view.uploadButton.performClick();
        return true;
    }
}
