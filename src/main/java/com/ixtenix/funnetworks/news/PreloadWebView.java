package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that runs the page's Init() script after a layout pass.
 */
final class PreloadWebView extends WebView {

    final AbstractNewsHtmlView owner;

    PreloadWebView(AbstractNewsHtmlView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    // override for detection of webview layout phase

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs Init() on the first layout after each enable and whenever the bounds change.
        // Posting defers the call until the layout pass completes.
        if (changed || !owner.initialized) {
            owner.initialized = true;
            post(new InitScriptRunnable(this));
        }
    }

}
