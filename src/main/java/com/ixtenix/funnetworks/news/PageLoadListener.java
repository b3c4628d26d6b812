/*
 * Called by NewsWebViewClient when a preloaded news page first finishes loading.
 */
package com.ixtenix.funnetworks.news;

public interface PageLoadListener {
    void onPageLoaded();
}
