package com.ixtenix.funnetworks.util;

import android.content.Intent;

/**
 * Adjusts the view intent before IntentLauncher starts it.
 */
public interface IntentCustomizer {
	void setProperties(Intent intent);
}
