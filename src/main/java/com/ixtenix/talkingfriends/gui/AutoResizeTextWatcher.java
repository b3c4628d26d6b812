/*
 * TextWatcher that asks the given AutoResizeTextView to re-run its autoSize after every edit; the
 * before and during callbacks do nothing.
 */
package com.ixtenix.talkingfriends.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class AutoResizeTextWatcher implements TextWatcher {
    private final AutoResizeTextView view;

    AutoResizeTextWatcher(AutoResizeTextView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Called after the Editable has changed, so autoSize sees the new text.
        this.view.autoSize();
    }
}
