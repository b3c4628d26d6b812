package com.ixtenix.funnetworks.ui;

/**
 * On/off contract; canEnable and canDisable let callers ask before switching.
 */
public interface Switchable {
	/**
	 * This method checks if toggle can be enabled
	 * 
	 * @return true if toggle can be enabled
	 */
	public boolean canEnable();
	
	public void enable();
	
	public void disable();
	
	/**
	 * This method checks if toggle can be disabled
	 * 
	 * @return true if toggle can be disabled
	 */
	public boolean canDisable();
}
