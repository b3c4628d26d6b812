package com.ixtenix.talkingfriends.event;

/**
 * Receives the events posted on the EventBus for the ids it registered.
 */
public interface EventListener {
    void onEvent(int eventId, Object data);
}
