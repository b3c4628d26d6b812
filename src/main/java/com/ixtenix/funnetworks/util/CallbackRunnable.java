/*
 * Sends one GET to a stored URL through HttpUtil and swallows every Exception, so none reaches the
 * thread running it; two specific error messages count as success.
 */
package com.ixtenix.funnetworks.util;

final class CallbackRunnable implements Runnable {

	final String url;

	CallbackRunnable(String url) {
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			new StringBuilder().append("Calling back to server: ").append(url);
			HttpUtil.get(url);
		} catch (Exception e) {
			// Ignore normal o7msg://, o7wardrobe:// failures.
			if ("Host name may not be null".equals(e.getMessage())
					|| "Scheme 'o7wardrobe' not registered.".equals(
							e.getMessage())) {
				new StringBuilder().append("Callback to server successful: ").append(url);
			} else {
				new StringBuilder().append("Callback to server failed: ").append(url);
			}
		}
	}

}
