package com.ixtenix.funnetworks.news;

/**
 * Flag shared with HTML news views; set when one of them is shown.
 */
public final class PreloadFlag {

    private boolean preloaded = false;

    public final boolean isPreloaded() {
        return preloaded;
    }

    public final void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }
}
