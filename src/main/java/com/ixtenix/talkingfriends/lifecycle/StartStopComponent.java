/*
 * Base class that tracks whether a component is started. start and stop must run on the UI thread,
 * which FunNetworkUtils.assertUiThread checks before the flag changes. Subclasses that override
 * them need to call super to keep isStarted accurate.
 */
package com.ixtenix.talkingfriends.lifecycle;

import com.ixtenix.funnetworks.util.FunNetworkUtils;

public abstract class StartStopComponent {
    private boolean started = false;

    public void start() {
        FunNetworkUtils.assertUiThread();
        this.started = true;
    }

    public void stop() {
        FunNetworkUtils.assertUiThread();
        this.started = false;
    }

    public final boolean isStarted() {
        return this.started;
    }

    @Override
    public final String toString() {
        // Uses the runtime subclass's simple name, not this base class's name.
        return getClass().getSimpleName();
    }
}
