/*
 * Click listener that SoftViewPlaceholderView installs on itself, keeping a reference back to that
 * placeholder view.
 */
package com.ixtenix.funnetworks.ui;

import android.view.View;

final class PlaceholderClickListener implements View.OnClickListener {
    final SoftViewPlaceholderView placeholder;

    PlaceholderClickListener(SoftViewPlaceholderView placeholder) {
        super();
        this.placeholder = placeholder;
    }

    @Override
    public final void onClick(View v) {
    }
}
