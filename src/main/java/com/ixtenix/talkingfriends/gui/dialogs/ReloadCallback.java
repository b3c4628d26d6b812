package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.talkingfriends.MainProxy;

/**
 * Notice dialogs callback wrapper, implements onConfirm.
 * 
 */
public final class ReloadCallback extends ProxyCallback implements NoticeCallback {

	public ReloadCallback(MainProxy proxy, int id) {
		super(proxy, id);
	}

	/*
	 * On confirm event, we run onDialogEvent from MainProxy.
	 */
	@Override
	public final void onConfirm() {
		// The confirm uses the same id that onComplete later reports to onDialogClosed.
		proxy.onDialogEvent(this.id);
	}

}
