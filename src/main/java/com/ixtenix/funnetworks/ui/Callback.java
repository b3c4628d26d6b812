/*
 * Declares a single callback that is invoked when an operation completes.
 */
package com.ixtenix.funnetworks.ui;

public interface Callback {
    /**
     * on complete
     */
    public void onComplete();
}
