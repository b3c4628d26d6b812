package com.ixtenix.statemachine;

/**
 * A state of the app's int-action state machine (com.ixtenix.core.Core). onAction returns the next
 * state; returning this stays.
 */
public abstract class State {

    public void onEnter(Integer evt, State from) {
    }

    public void onExit(Integer evt, State to) {
    }

    public abstract State onAction(int action);
}
