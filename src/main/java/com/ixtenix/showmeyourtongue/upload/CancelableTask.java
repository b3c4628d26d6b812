/*
 * Base class holding a cancellation flag that subclasses set through cancel() and poll through
 * isCancelled(); nothing shown resets it once set.
 */
package com.ixtenix.showmeyourtongue.upload;

public abstract class CancelableTask {

    private boolean cancelled;


    public void cancel() {
        cancelled = true;
    }


    public final boolean isCancelled() {
        return cancelled;
    }
}
