package com.ixtenix.funnetworks.grid;

/**
 * Gets the stored ad provider priority (a JSON array, or null): with success false before each
 * grid download, and with true once it has ended.
 */
public interface AdProviderListener {
	void onAdProviderPriority(String adProviderPriority, boolean success);
}
