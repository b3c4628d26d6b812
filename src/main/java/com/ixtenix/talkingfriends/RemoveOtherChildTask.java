/*
 * Removes from a container the first child, in index order, that is not the view to keep.
 */
package com.ixtenix.talkingfriends;

import android.view.View;
import android.view.ViewGroup;

final class RemoveOtherChildTask implements Runnable {
    final MainProxy proxy;
    final ViewGroup container;
    final View keepView;

    RemoveOtherChildTask(MainProxy proxy, ViewGroup viewGroup, View keepView) {
        this.proxy = proxy;
        this.container = viewGroup;
        this.keepView = keepView;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.container.getChildCount(); i++) {
            View c = this.container.getChildAt(i);
            if (c != this.keepView) {
                this.container.removeView(c);
                // Returns after one removal, so when several other children exist, each run
                // removes only the first. An empty container, or one holding only keepView, is
                // left unchanged.
                return;
            }
        }
    }
}
