package com.ixtenix.talkingfriends.base;

import com.ixtenix.engine.frames.AbstractFrameSource;

/**
 * Frame source base whose add-on loading step does nothing.
 */
public abstract class BaseScreen extends AbstractFrameSource {
	/**
	 * Final and empty, so no subclass can load add-ons through this step.
	 */
	@Override
	protected final void loadAddOns() {
	}
}
