package com.ixtenix.funnetworks.grid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PromoWebViewClient extends WebViewClient {

    final GridPicker2 presenter;
	/**
	 * Handle JavaScript evaluation flag (1st page load only).
	 */
	private boolean pageLoaded = false; 
	
    PromoWebViewClient(GridPicker2 presenter) {

        this.presenter = presenter;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        final String targetUrl;
        if (url.startsWith("o7urlhttp://")) {
        
            // Swap out javascript call scheme if found
            targetUrl = url.replace("o7urlhttp://", "http://");
        } else {
            
            // Use unmodified url
            targetUrl = url;
        }

        presenter.hideGrid();
        presenter.openUrl(targetUrl);

        // Returning true keeps the WebView from loading the URL itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	// onPageFinished can fire again for later loads, and the flag limits Init() to the first
    	// one.
    	if (pageLoaded == false) {
    		pageLoaded = true;
    		try {
    			view.loadUrl("javascript:Init();");
    		} catch (Exception e) {
    			
    		}
    	}
    }
}
