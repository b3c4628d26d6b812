/*
 * Relays upload progress and outcome for the RenRen panel. Progress values go to the play menu's
 * bar. Each of start, pause and stop clears the view's uploading flag. start closes the flow and
 * shows the result, while pause and stop hide the progress panel and show the form again with its
 * description kept.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

final class RenRenUploadListener extends ValueHandler {

	final RenRenMenuView view;

	RenRenUploadListener(RenRenMenuView view) {
		this.view = view;
	}

	@Override
	public void update(double percentage) {
		// Passed through unscaled; any scaling happens in the play menu's setPercentage.
		view.getMenu().getPlayMenu().setPercentage(percentage);
	}

	@Override
	public void start() {
		super.start();
		view.uploading = false;
		view.closeMenu();
	}

	@Override
	public void pause() {
		super.pause();
		view.uploading = false;
		view.getMenu().getPlayMenu().hideView();
		view.reloadView();
	}

	@Override
	public void stop() {
		super.stop();
		view.uploading = false;
		view.getMenu().getPlayMenu().hideView();
		view.reloadView();
	}
}
