/*
 * Holds a MainProxy reference that is set once at construction and has no accessor.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.talkingfriends.MainProxy;

/**
 * Simple class that holds MainProxy.
 *
 */
public final class MainProxyHolder {

	private final MainProxy proxy;

	public MainProxyHolder(MainProxy proxy) {
		this.proxy = proxy;
	}

}
