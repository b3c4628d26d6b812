/*
 * Holds an Activity for subclasses; setActivity returns the holder so calls can chain.
 */
package com.ixtenix.engine.frames;

import android.app.Activity;

public abstract class ActivityHolder {
	protected Activity activity;

	public final ActivityHolder setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}
}
