/*
 * On cancel, calls onComplete on the callback when one is present. Unlike the button listeners it
 * does not call the owner's subscribe, so no answer is logged or stored.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

final class SubscribeCancelListener implements DialogInterface.OnCancelListener {
	
	final SubscribeDialog owner;
	final ViewCallback listener;
	
	SubscribeCancelListener(SubscribeDialog owner, ViewCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null)
			listener.onComplete();
	}
}
