package com.ixtenix.funnetworks.ui;

/**
 * Adds show and hide notifications to the completion callback.
 */
public interface ViewCallback extends Callback {
	
	/**
	 * on show
	 */
	public void onShow();
	
	/**
	 * on hide
	 */
	public void onHide();
}
