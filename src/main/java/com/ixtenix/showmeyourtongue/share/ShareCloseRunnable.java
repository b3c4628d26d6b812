/*
 * Posted once the awaited upload has finished during a share. It hides the share progress bar,
 * dismisses the share dialog and tells the media manager that the share is done.
 */
package com.ixtenix.showmeyourtongue.share;

final class ShareCloseRunnable implements Runnable {

	final WaitForShareRunnable waitRunnable;

	/**
	 * @param waitForShareRunnable
	 */
	ShareCloseRunnable(WaitForShareRunnable waitForShareRunnable) {
		waitRunnable = waitForShareRunnable;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		waitRunnable.controller.sheet.getShareView().hideProgress();
		waitRunnable.controller.sheet.goToMenu();
		waitRunnable.controller.activity.getMediaManager().onShareFinished();
	}

}
