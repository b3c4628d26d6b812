/*
 * Maps each event id to a list of listeners, and every access synchronizes on that map.
 * addListener and removeListener edit the lists. postEvent snapshots one list under the lock and
 * calls each listener outside it, so a listener may post further events without blocking. Events
 * with no list for their id are dropped silently.
 */
package com.ixtenix.talkingfriends.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide bus: events are delivered synchronously, on the posting thread, to the listeners
 * registered for that id, in registration order.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Once an id has had a listener, it keeps its list even after every listener is removed.
     */
    private final Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(int eventId, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null) {
                list = new ArrayList<EventListener>();
                listeners.put(eventId, list);
            }
            // Registering the same listener twice for one id changes nothing, so it is called once
            // per post.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeListener(int eventId, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void postEvent(int eventId) {
        postEvent(eventId, null);
    }

    public void postEvent(int eventId, Object data) {
        List<EventListener> copy;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null) {
                return;
            }
            // A copy, so listeners may register or unregister while handling the event.
            copy = new ArrayList<EventListener>(list);
        }
        // An exception thrown by one listener propagates to the poster and skips the listeners
        // after it in the snapshot.
        for (EventListener listener : copy) {
            listener.onEvent(eventId, data);
        }
    }
}
