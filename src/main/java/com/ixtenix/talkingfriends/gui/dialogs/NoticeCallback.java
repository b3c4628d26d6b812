/*
 * Callback for OK-only notices: onConfirm on OK, onComplete on cancel.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.funnetworks.ui.Callback;

public interface NoticeCallback extends Callback {
	
	public void onConfirm();

}
