package com.ixtenix.talkingfriends.valuehandlers;

/**
 * ValueHandler is general mechanism for producing varying values.
 *
 */
public abstract class ValueHandler {

	/**
	 * Current value of this ValueHandler.
	 */
	protected double value;

	/**
	 * Called when this ValueHandler is started.
	 */
	public void start() {
	}

	/**
	 * Called when this ValueHandler is paused.
	 */
	public void pause() {
	}

	/**
	 * Called when this ValueHandler is stopped.
	 */
	public void stop() {
	}

	/**
	 * Updates the value of this ValueHandler.
	 * 
	 * @param frameTime
	 *            frame time.
	 */
	public abstract void update(double frameTime);

	/**
	 * Sets ValueHandler value.
	 * 
	 * @param value
	 *            to be set.
	 */
	public final void setValue(double value) {
		this.value = value;
	}

}
