package com.ixtenix.talkingfriends.config;

import android.app.Activity;
import android.os.Environment;

import com.ixtenix.showmeyourtonguefree.R;

/**
 * App configuration
 */
public class AppConfig {

    private static final String TAG = AppConfig.class.getName();

    private String animationPlayerClassName;
    private String backgroundActivityClassName;

    @Deprecated
    public AppConfig() {
	backgroundActivityClassName = "com.ixtenix.talkingtom.BackgroundActivity";
	animationPlayerClassName = "com.ixtenix.talkingtom.AnimationPlayer";
    }

    /**
     *
     * Checks if SD card is mounted
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted() {
	String status = Environment.getExternalStorageState();
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	// Only MEDIA_MOUNTED returns true. Read-only and every other state return false, since both
	// flags must be set.
	if (Environment.MEDIA_MOUNTED.equals(status)) {
	    // We can read and write the media
	    mExternalStorageAvailable = mExternalStorageWriteable = true;
	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
	    // We can only read the media
	    mExternalStorageAvailable = true;
	    mExternalStorageWriteable = false;
	}

	return mExternalStorageWriteable && mExternalStorageAvailable;
    }

    /**
     * Sharing support flag
     */
    public boolean isSupported() {
	return false;
    }

    /**
     * Get empty anim json default value
     */
    public static String getDefaultValue() {
	return "";
    }

    /**
     * Get the rate message for this specific app
     */
    public static String getRateMessage(Activity mActivity) {
	// The activity must not be null; the message comes from its resources.
	return mActivity.getString(R.string.rate_message);
    }
}
