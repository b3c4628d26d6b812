package com.ixtenix.funnetworks.push;

/**
 * Callback with push notification registration / unregistration events.
 */
public interface PushCallback {

    /**
     * Called on successful registration with push notification server.
     */
    void onPushRegistered();

    /**
     * Called on successful unregistration from push notification server.
     */
    void onPushUnregistered();
}
