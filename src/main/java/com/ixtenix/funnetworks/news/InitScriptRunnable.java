/*
 * Runnable posted by PreloadWebView after layout that calls the page's Init() JavaScript function
 * through a javascript: url.
 */
package com.ixtenix.funnetworks.news;

final class InitScriptRunnable implements Runnable {
    final PreloadWebView webView;

    InitScriptRunnable(PreloadWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        try {
            webView.loadUrl("javascript:Init();");

        } catch (Exception e) {

            // failures to run the script are ignored
        }
    }
}
