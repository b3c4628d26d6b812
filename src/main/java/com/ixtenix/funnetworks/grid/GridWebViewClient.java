/*
 * Web view client for the HTML grid. Every link tap hides the grid and is handed to GridPicker
 * instead of loaded, and the page's Init() script is called once, after the first load finishes.
 */
package com.ixtenix.funnetworks.grid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GridWebViewClient extends WebViewClient {
	final GridPicker grid;

	private boolean pageLoaded = false;

	GridWebViewClient(GridPicker grid) {
		this.grid = grid;
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("o7urlhttp://")) {
			url = url.replace("o7urlhttp://", "http://");
		}
		if(grid.isWebMode()){
			grid.hideView();
			grid.setPendingUrl(url);
			grid.onUrlHandled();
		}
		else{
			grid.hideView();
			grid.openUrl(url);
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!pageLoaded) {
			pageLoaded = true;
			view.loadUrl("javascript:Init();");
		}
	}
}
