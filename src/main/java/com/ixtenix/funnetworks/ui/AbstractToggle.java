/*
 * Base for on/off toggles that keeps one active flag and calls the subclass hooks only when the
 * state really changes, so repeated enable or disable calls do nothing. canEnable is false while
 * active and canDisable false while inactive, without asking the hooks.
 */
package com.ixtenix.funnetworks.ui;

public abstract class AbstractToggle implements Switchable {
	private boolean active = false;
	
	@Override
	public final boolean canEnable() {
		if (active) {
			return false;
		}
		return canEnableInternal();
	}
	
	@Override
	public final void enable() {
		if (!active) {
			enableInternal();
			// Set only after the hook returns, so if enableInternal throws, the toggle stays
			// inactive.
			active = true;
		}
	}
	
	
	@Override
	public final void disable() {
		if (active) {
			disableInternal();
			active = false;
		}
	}
	
	@Override
	public final boolean canDisable() {
		if (!active) {
			return false;
		}
		return canDisableInternal();
	}
	
	public final boolean isActive() {
		return active;
	}
	
	@Deprecated
	public void logEvent(String eventName, Object... params) {
	}
	
	protected abstract void enableInternal();
	
	protected abstract void disableInternal();
	
	protected abstract boolean canEnableInternal();
	
	protected abstract boolean canDisableInternal();
}
