package com.ixtenix.core;

import com.ixtenix.statemachine.State;

import java.util.LinkedList;

/**
 * The app's int-action state machine. Actions (fireAction/logEvent) go to the current state, whose
 * onAction returns the next state. While paused (pause/resume), actions wait in a queue and are
 * delivered in order on resume or flush. Actions fired before any state is registered are dropped.
 */
public final class Core {
    private static Core instance;

    private State state;
    private int pauseCount;
    private boolean sessionActive;
    private final LinkedList<Integer> pending = new LinkedList<Integer>();

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    /** Makes the given state the current one, leaving the previous one. */
    public void addStateListener(State newState) {
        State old;
        synchronized (this) {
            old = state;
            if (old == newState) {
                return;
            }
            state = newState;
        }
        if (old != null) {
            old.onExit(null, newState);
        }
        if (newState != null) {
            newState.onEnter(null, old);
        }
        flush();
    }

    public void fireAction(int action) {
        synchronized (this) {
            if (state == null) {
                return;
            }
            pending.add(action);
        }
        flush();
    }

    public void logEvent(int action) {
        fireAction(action);
    }

    /** Delivers the waiting actions unless paused. */
    public void flush() {
        while (true) {
            State current;
            Integer action;
            synchronized (this) {
                if (pauseCount > 0 || state == null || pending.isEmpty()) {
                    return;
                }
                action = pending.poll();
                current = state;
            }
            State next = current.onAction(action);
            if (next != null && next != current) {
                synchronized (this) {
                    state = next;
                }
                current.onExit(action, next);
                next.onEnter(action, current);
            }
        }
    }

    /** Leaves and re-enters the current state. */
    public void refresh() {
        State current;
        synchronized (this) {
            current = state;
        }
        if (current != null) {
            current.onExit(null, current);
            current.onEnter(null, current);
        }
    }

    public synchronized void pause() {
        pauseCount++;
    }

    public void resume() {
        synchronized (this) {
            if (pauseCount > 0) {
                pauseCount--;
            }
        }
        flush();
    }

    public synchronized void pauseSession() {
        sessionActive = false;
    }

    public synchronized void resumeSession() {
        sessionActive = true;
    }

    /** The next action waiting for delivery, or null. */
    public synchronized Integer getPending() {
        return pending.peek();
    }

    /** The current state while the session runs and actions are delivered, else null. */
    public synchronized State getActiveListener() {
        return sessionActive && pauseCount == 0 ? state : null;
    }
}
