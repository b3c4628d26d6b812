package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.funnetworks.ui.Callback;
import com.ixtenix.talkingfriends.MainProxy;

import org.springframework.util.Assert;

/**
 * Generic callback wrapper, implements onComplete call after
 * each callback. In this method is executed MainProxy.onDialogClosed().
 *
 */
public class ProxyCallback implements Callback {

	public MainProxy proxy;
	public int id;

	/**
	 * Constructor
	 * 
	 * @param proxy MainProxy reference
	 * @param id id of the callback, used in MainProxy methods
	 */
	public ProxyCallback(MainProxy proxy, int id) {
		// A null proxy throws IllegalArgumentException here instead of failing later in
		// onComplete.
		Assert.notNull(proxy, "main must not be null");
		this.proxy = proxy;
		this.id = id;
	}

	/*
	 * Notifies MainProxy that the dialog with this id was closed.
	 */
	@Override
	public final void onComplete() {
		// This method is final, so every subclass reports closing the same way, using its id.
		proxy.onDialogClosed(this.id);
	}
}
