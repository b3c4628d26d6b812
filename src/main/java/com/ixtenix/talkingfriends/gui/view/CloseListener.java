/*
 * Callback whose single method, onClose, takes no arguments and returns nothing.
 */
package com.ixtenix.talkingfriends.gui.view;

public interface CloseListener {
	void onClose();
}
