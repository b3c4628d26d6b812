/*
 * Posts a PostedStopRunnable to the loader activity's handler, so the startup animation call runs
 * there later.
 */
package com.ixtenix.showmeyourtongue;

final class PostStopRunnable implements Runnable {
	final WaitForPhotosTask owner;

	PostStopRunnable(WaitForPhotosTask owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.loader.activity.getHandler().post(new PostedStopRunnable(this));
	}
}
