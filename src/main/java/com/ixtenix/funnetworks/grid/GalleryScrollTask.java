package com.ixtenix.funnetworks.grid;

/**
 * Runs on the gallery's handler thread: scrolls the gallery by distancePx (positive = next page)
 * in steps posted to the UI thread. New scroll requests are dropped until it ends.
 */
final class GalleryScrollTask implements Runnable {
	private static final int STEPS = 10;
	private static final long STEP_MS = 20;

	final O7Gallery gallery;
	final float distancePx;

	GalleryScrollTask(O7Gallery gallery, float distancePx) {
		this.gallery = gallery;
		this.distancePx = distancePx;
		// made under the gallery's lock on the handler, so the next request sees it at once
		gallery.handler.pending = true;
	}

	@Override
	public void run() {
		try {
			final float step = distancePx / STEPS;
			for (int i = 0; i < STEPS; i++) {
				gallery.post(new Runnable() {
					@Override
					public void run() {
						gallery.onScroll(null, null, step, 0);
					}
				});
				Thread.sleep(STEP_MS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			synchronized (gallery.handler) {
				gallery.handler.pending = false;
			}
		}
	}
}
