/*
 * When a page finishes loading, opens dialog -2 on the main activity, but only if the user session
 * allows news.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.funnetworks.news.PageLoadListener;

final class AdCloseListener implements PageLoadListener {
	final Main main;

	AdCloseListener(Main main) {
		this.main = main;
	}

	public final void onPageLoaded() {
		new StringBuilder().append("").append(this);
		if (this.main.userSession.canShowNews(true)) {
			this.main.showDialogById(-2);
		}
	}
}
