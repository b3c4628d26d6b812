/*
 * Works like AboutWebViewClient, but its owner is an AboutScreen, and it starts external links
 * through that owner's mainProxy field.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client that reloads html pages up to two times and opens http links
 * in an external activity.
 */
final class ReloadingWebViewClient extends WebViewClient {

    private boolean firstReloadDone = false;
    private boolean secondReloadDone = false;
    final AboutScreen owner;

    ReloadingWebViewClient(AboutScreen aboutScreen) {
        this.owner = aboutScreen;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The two flags per instance allow at most two reloads in total; later finishes of any
        // .html URL do nothing.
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
        if (url.startsWith("http://")) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
            i.setData(android.net.Uri.parse(url));
            owner.mainProxy.startActivity(i);
        } else {
            view.loadUrl(url);
        }

        // We handled this url loading...
        return true;
    }
}
