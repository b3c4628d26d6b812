package com.ixtenix.showmeyourtongue.camera.instructions;

final class TutorialTextUpdater implements Runnable {
	final int index;
	final CameraInfoView infoView;

	TutorialTextUpdater(CameraInfoView infoView, int index) {
		this.infoView = infoView;
		this.index = index;
	}

	/**
	 * index must be valid for both tutorialTimes and tutorialTexts.
	 */
	public final void run() {
		StringBuilder builder = new StringBuilder();
		builder.append("change text time ").append(infoView.tutorialTimes[index]);

		// The text view is cleared when the info view is released
		if (infoView.tutorialText != null) {
			infoView.tutorialText.setText(infoView.tutorialTexts[index]);
		}

	}
}
