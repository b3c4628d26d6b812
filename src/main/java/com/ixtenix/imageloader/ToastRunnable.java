/*
 * Runnable that shows a long toast with a fixed message on its activity; CommonUtils.showToast
 * posts it to the UI thread.
 */
package com.ixtenix.imageloader;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

	final Activity activity;
	final String message;

	ToastRunnable(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

}
