/*
 * Same delayed close-button reveal as for the full-screen view, but for AbstractNewsHtmlView,
 * checking isActive instead of isShown.
 */
package com.ixtenix.funnetworks.news;

import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.showmeyourtonguefree.R;

final class HtmlCloseButtonRevealer implements Runnable {
    final AbstractNewsHtmlView owner;
    final ViewGroup container;

    HtmlCloseButtonRevealer(AbstractNewsHtmlView owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void run() {
        // The layout may already be gone after the delay, so the button is looked up again.
        if (owner.isActive() && (container != null)
                        && (container.findViewById(R.id.closeNewsHtml) != null)) {
            container.findViewById(R.id.closeNewsHtml).setVisibility(View.VISIBLE);
        }
    }
}
