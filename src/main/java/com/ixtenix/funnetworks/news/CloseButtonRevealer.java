/*
 * Runnable posted with a delay after the full-screen HTML news is shown; it makes the close button
 * visible only if that view is still shown.
 */
package com.ixtenix.funnetworks.news;

import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.showmeyourtonguefree.R;

final class CloseButtonRevealer implements Runnable {
    final FullScreenNewsHtmlView owner;
    final ViewGroup container;

    CloseButtonRevealer(FullScreenNewsHtmlView owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void run() {
        // The news may have been hidden and its layout removed during the delay, so the button is
        // looked up again instead of being kept.
        if (owner.isShown() && (container != null)
                        && (container.findViewById(R.id.closeNewsHtml) != null)) {
            container.findViewById(R.id.closeNewsHtml).setVisibility(View.VISIBLE);
        }
    }
}
