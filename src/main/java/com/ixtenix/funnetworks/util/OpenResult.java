package com.ixtenix.funnetworks.util;

/**
 * How IntentLauncher handled a URI.
 */
public enum OpenResult {
	/** Opened with ACTION_VIEW. */
	NORMAL,
	/** Opened through a chooser after the direct start failed. */
	CHOOSER,
	/** An o7msg redirect: a message was composed. */
	O7MSG,
	/** An o7wardrobe redirect: only the callback was sent. */
	O7WARDROBE
}
