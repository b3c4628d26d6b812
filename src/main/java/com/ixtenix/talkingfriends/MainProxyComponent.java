/*
 * BaseScreen subclass with no behavior of its own beyond holding the MainProxy it was built with.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.talkingfriends.base.BaseScreen;

final class MainProxyComponent extends BaseScreen {
    final MainProxy proxy;

    MainProxyComponent(MainProxy mainProxy) {
        this.proxy = mainProxy;
    }
}
