/*
 * Paces a loop at a fixed 100 ms per frame, measured from construction, so delays do not add up.
 */
package com.ixtenix.engine.frames;

public final class FrameTimer {
	private long startTime;
	private int frameCount;

	private static final int intervalMs = 1000 / 10;

	public FrameTimer() {
		startTime = System.currentTimeMillis();
	}

	public final boolean isFrameDue() {
		frameCount++;

		long now = System.currentTimeMillis();
		// True when the scheduled time of frame number frameCount has passed.
		return startTime + intervalMs * frameCount <= now;
	}

	public final void waitForNextFrame() {
		// Example: start 0, frameCount 3, now 250: elapsed is 50, so it sleeps 50 and wakes at
		// 300.
		long elapsedMs = System.currentTimeMillis() - 
		(startTime + intervalMs * (frameCount - 1));
		if (elapsedMs < intervalMs) {
			try {
				Thread.sleep(intervalMs - elapsedMs);
			} catch (Exception e) {
			}
		}
	}

	public final void waitSinceStart() {
		long elapsedMs = System.currentTimeMillis() - startTime;
		if (elapsedMs < intervalMs) {
			try {
				Thread.sleep(intervalMs - elapsedMs);
			} catch (Exception e) {
			}
		}
	}

	public final long getNextFrameTime() {
		return startTime + intervalMs * frameCount;
	}
	
}
