package com.ixtenix.talkingfriends.j.state;

import com.ixtenix.funnetworks.util.FunNetworkUtils;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Finite State Machine manager with {@link State}s.
 */
public final class StateMachine {
	private State currentState;
	private List<Action> history = new StateHistory<Action>(this);
	private boolean firing = false;

	public StateMachine() {

	}

	/**
	 * Fires an action.
	 * 
	 * @param action
	 *            the action to fire
	 */
	public final void fire(final Action action) {
		// The target is the current state, so no transition happens and the action goes straight
		// to its onAction.
		transition(currentState, action, null);
	}

	/**
	 * Fires an action, with an extra data parameter.
	 * 
	 * @param action
	 *            the action to fire
	 * @param data
	 *            the data passed to the current state
	 */
	public final void fireWith(final Action action, final Object data) {
		transition(currentState, action, data);
	}

	/**
	 * Non-transactional state change.
	 * 
	 * @param newState
	 *            the new state
	 */
	public final void changeState(final State newState,
			final Action actionCause) {
		// Moves to newState, then hands actionCause to it with null data.
		transition(newState, actionCause, null);
	}

	private void transition(final State theState, final Action actionCause,
			final Object data) {
		FunNetworkUtils.assertUiThread();
		history.add(actionCause);
		// The action is recorded in history before this check. Firing from onExit or onEnter fails
		// here, but firing from onAction is allowed because the flag is cleared first.
		Assert.state(!firing, "Firing action " + actionCause
				+ " while state is changing");
		firing = true;
		State oldState = currentState;

		// A same-state target skips onExit and onEnter.
		if (theState != currentState) {
			if (actionCause == null) {
				String message = "Changing state from " + currentState + " to "
						+ theState + ", action = " + actionCause;

			} else {
				String message = "Changing state from " + currentState + " to "
						+ theState + ", action = "
						+ actionCause.getClass().getSimpleName() + "."
						+ actionCause;

			}

			if (currentState != null) {
				currentState.onExit(theState);
			}

			currentState = theState;
			if (currentState != null) {
				currentState.onEnter(oldState);
			}
		}
		firing = false;
		// With no current state the action is dropped.
		if (currentState == null) {
			String message = "Current state is NULL; consuming action "
					+ actionCause;

		} else {
			if (actionCause == null) {
				String message = "Firing action " + actionCause;

			} else {
				String message = "Firing action "
						+ actionCause.getClass().getSimpleName() + "."
						+ actionCause;

			}
			// callerState is the state before the transition, not the new one.
			currentState.onAction(actionCause, data, oldState);
		}
	}

}
