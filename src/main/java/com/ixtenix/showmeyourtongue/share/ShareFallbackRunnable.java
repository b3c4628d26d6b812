/*
 * Posted when a share result arrives after the upload has already finished. It dismisses the share
 * dialog and tells the media manager that the share is done.
 */
package com.ixtenix.showmeyourtongue.share;

final class ShareFallbackRunnable implements Runnable {

	final ShareController controller;

	/**
	 * @param shareController
	 */
	ShareFallbackRunnable(ShareController shareController) {
		controller = shareController;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		controller.sheet.goToMenu();
		controller.activity.getMediaManager().onShareFinished();
	}

}
