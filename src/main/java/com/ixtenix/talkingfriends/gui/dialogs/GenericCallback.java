package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.talkingfriends.MainProxy;

/**
 * Generic (yes/no) dialogs callback wrapper, implements onShow and onHide.
 *
 */
public class GenericCallback extends ProxyCallback implements ViewCallback {

	public GenericCallback(MainProxy proxy, int id) {
		super(proxy, id);
	}

	@Override
	public void onShow() {
		// Yes and no both send the same onDialogEvent(id), so subclasses such as
		// PushNotificationDialog must tell the answers apart themselves.
		proxy.onDialogEvent(this.id);
	}

	@Override
	public void onHide() {
		proxy.onDialogEvent(this.id);
	}

	/**
	 * A cancelled dialog closes like a completed one.
	 */
	public void onCancel() {
		onComplete();
	}

}
