package com.ixtenix.funnetworks.news;

/**
 * Flag shared with HTML news views; set when one of them is shown.
 */
public final class PreloadFlag {

    private boolean preloaded = false;

    /**
     * Once set, the flag never returns to false in this class.
     */
    public final boolean isPreloaded() {
        return preloaded;
    }

    public final void setPreloaded(boolean preloaded) {
        this.preloaded = true;
    }
}
