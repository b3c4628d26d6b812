/*
 * Turns push registration callbacks into event-bus posts: registering posts event -150 with true,
 * and unregistering posts -150 with false.
 */
package com.ixtenix.talkingfriends.push;

import com.ixtenix.funnetworks.push.PushCallback;
import com.ixtenix.talkingfriends.event.EventBus;

import org.springframework.util.Assert;

public final class PushEventBridge implements PushCallback {
    private final EventBus eventBus;

    public PushEventBridge(EventBus eventBus) {
        this.eventBus = eventBus;
        // Assert.notNull throws IllegalArgumentException, so a null bus fails here in the
        // constructor rather than at the first push callback.
        Assert.notNull(eventBus, "eventBus must not be null");
    }

    @Override
    public final void onPushRegistered() {
        this.eventBus.postEvent(-150, Boolean.valueOf(true));
    }

    @Override
    public final void onPushUnregistered() {
        this.eventBus.postEvent(-150, Boolean.valueOf(false));
    }
}
