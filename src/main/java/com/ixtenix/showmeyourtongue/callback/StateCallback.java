/*
 * Callback for objects notified when a state is entered and when it is exited.
 */
package com.ixtenix.showmeyourtongue.callback;

public interface StateCallback {

	void onEnter();

	void onExit();

}
