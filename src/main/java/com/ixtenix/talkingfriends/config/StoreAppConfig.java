package com.ixtenix.talkingfriends.config;

/**
 * Store apk configuration
 */
public class StoreAppConfig extends AppConfig {

    private static final String TAG = StoreAppConfig.class.getName();

    /**
     * Sharing can be supported
     *
     * @see com.ixtenix.talkingfriends.config.AppConfig#isSupported()
     */
    @Override
    public final boolean isSupported() {
	// Final, so store builds always report sharing as supported.
	return true;
    }
}
