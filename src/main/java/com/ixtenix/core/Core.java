package com.ixtenix.core;

import com.ixtenix.engine.audio.BufferClip;
import com.ixtenix.statemachine.State;
import com.ixtenix.talkingfriends.base.MarkerB;

import java.util.LinkedList;

/**
 * The app's int-action state machine. Actions (fireAction/logEvent) go to the current state, whose
 * onAction returns the next state. While paused (pause/resume), actions wait in a queue and are
 * delivered in order on resume or flush. Actions fired before any state is registered are dropped.
 * A registered state is entered with the first action delivered to it.
 */
public final class Core {
    private static Core instance;

    private State state;
    private boolean entered;
    private int pauseCount;
    private boolean sessionActive;
    private final LinkedList<Integer> pending = new LinkedList<Integer>();
    /** Held while actions are delivered, so two threads deliver them one at a time, in order. */
    private final Object delivering = new Object();

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    /** Makes the given state the current one, leaving the previous one. */
    public void addStateListener(State newState) {
        State old;
        boolean wasEntered;
        synchronized (this) {
            old = state;
            if (old == newState) {
                return;
            }
            wasEntered = entered;
            state = newState;
            entered = false;
        }
        if (old != null && wasEntered) {
            old.onExit(null, newState);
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
        synchronized (delivering) {
            while (true) {
                State current;
                Integer action;
                boolean enter;
                synchronized (this) {
                    if (pauseCount > 0 || state == null || pending.isEmpty()) {
                        return;
                    }
                    action = pending.poll();
                    current = state;
                    enter = !entered;
                    entered = true;
                }
                if (enter) {
                    current.onEnter(action, null);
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
    }

    /** Leaves and re-enters the current state. */
    public void refresh() {
        State current;
        synchronized (this) {
            current = entered ? state : null;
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

    /** Talk-back: the handle of the listening that startListening began, or null. */
    private MarkerB listening;

    /** Speech is heard: the character listens. Returns the listening handle. */
    public synchronized MarkerB startListening() {
        if (listening == null) {
            listening = new MarkerB() {
            };
        }
        return listening;
    }

    /** Speech ended, or the recorder released the microphone: the listening ends. */
    public synchronized void stopListening() {
        listening = null;
    }

    /** Plays the processed voice back. */
    public void playVoice(short[] voice) {
        new BufferClip(voice).play();
    }
}
