/*
 * Polls the photo upload every waitInterval ms after a share result arrives, keeping the elapsed
 * time and the posted runnable in controller fields.
 */
package com.ixtenix.showmeyourtongue.share;

final class WaitForShareRunnable implements Runnable {

	final ShareController controller;

	/**
	 * @param shareController
	 */
	WaitForShareRunnable(ShareController shareController) {
		controller = shareController;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!controller.activity.getPhotoUserScreen().getSession()
				.getUpload().isFinished()) {
			// Worked example: with the 200 ms interval, the first run comes at 200 ms with 0
			// waited. The 51st run sees 10000 and gives up about 10.2 s after the wait began,
			// cancelling the upload and clearing sharing.
			if (controller.waitedMillis >= 10000) {// 10 seconds
				// give up, hide dialog
				controller.sheet.getShareView().hideProgress();

				controller.sheet.goToMenu();
				controller.activity.getPhotoUserScreen().getSession()
						.getUpload().cancel();
				controller.setSharing(false);
			} else {
				new StringBuilder().append("waitingTime ")
						.append(controller.waitedMillis);
				controller.waitedMillis += controller.waitInterval;
				controller.activity.getHandler().postDelayed(
						controller.pendingRunnable,
						controller.waitInterval);
			}
		} else {
			// On success, closing is posted and sharing is cleared, so the controller handles
			// actions again.
			controller.activity.getHandler().post(new ShareCloseRunnable(this));
			controller.setSharing(false);

		}
	}

}
