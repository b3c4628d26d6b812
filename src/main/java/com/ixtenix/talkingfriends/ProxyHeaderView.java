/*
 * AboutView subclass built on the second MainProxy argument, keeping the first as proxy2; its show
 * and hide overrides return the superclass result unchanged.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.gui.view.AboutView;

final class ProxyHeaderView extends AboutView {
    final MainProxy proxy2;

    ProxyHeaderView(MainProxy proxy, MainProxy mainProxy, int resId, String title, boolean addFun) {
        super(mainProxy, resId, title, false);
        this.proxy2 = proxy;
    }

    @Override
    protected final boolean showViewInternal() {
        return super.showViewInternal();
    }

    @Override
    protected final boolean hideViewInternal() {
        return super.hideViewInternal();
    }
}
