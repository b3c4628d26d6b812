/*
 * Close listener that GridAdOverlay.showPromo gives the promo view; on close it notifies the
 * proxy's shared gridView, not necessarily the overlay that opened it.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.gui.view.CloseListener;

final class AdCloseCallback implements CloseListener {
    final GridAdOverlay overlay;

    AdCloseCallback(GridAdOverlay gridAdOverlay) {
        this.overlay = gridAdOverlay;
    }

    @Override
    public final void onClose() {
        this.overlay.proxy.gridView.onPromoClosed();
    }
}
