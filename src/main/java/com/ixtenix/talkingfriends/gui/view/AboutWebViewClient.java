/*
 * Web client for the About page. It reloads .html pages up to twice per client instance, sends
 * http and https links to an external activity, and loads other URLs in place.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutWebViewClient extends WebViewClient {

	private boolean firstReloadDone = false;
	private boolean secondReloadDone = false;
	final AboutView owner;

	AboutWebViewClient(AboutView aboutView) {
		owner = aboutView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// The two flags let the first and second finished .html loads each trigger one reload, and
		// later ones do nothing. A new client from each show restarts the count.
		if (url.contains(".html")) {
			if (!firstReloadDone) {
				firstReloadDone = true;
				view.reload();
			} else if (!secondReloadDone) {
				secondReloadDone = true;
				view.reload();
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for every URL means the WebView never loads on its own, so non-web URLs
		// are loaded explicitly in the else branch.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			owner.proxy.startActivity(i);
		} else {
			view.loadUrl(url);
		}
		// We handled this url loading...
		return true;
	}

}
