/*
 * Queued runnable that opens a link chosen in the HTML news through IntentLauncher, using the
 * activity of the web view client's owner.
 */
package com.ixtenix.funnetworks.news;

import android.net.Uri;

import com.ixtenix.funnetworks.util.IntentLauncher;

final class UrlOpenRunnable implements Runnable {
    final NewsWebViewClient owner;
    final String url;

    UrlOpenRunnable(NewsWebViewClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        IntentLauncher.openUri(owner.owner.activity, Uri.parse(this.url));
    }
}
