package com.ixtenix.funnetworks.grid;

/**
 * Told on the UI thread of the firstInstall flag of a downloaded grid.
 */
public interface FirstInstallListener {
	void notifyFirstInstall(boolean firstInstall);
}
