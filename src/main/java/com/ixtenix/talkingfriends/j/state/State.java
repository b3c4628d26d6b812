package com.ixtenix.talkingfriends.j.state;

/**
 * A state in a {@link StateMachine}. A state changes its behaviour in
 * response to an {@link Action}.
 */
public abstract class State {
	/**
	 * True between onEnter and onExit.
	 */
	private boolean entering = false;

	/**
	 * Handles an action when the machine {@link StateMachine#fire(Action)} is
	 * in this state.
	 * 
	 * @param action
	 *            the action to handle
	 * @param data
	 *            optional data supplied when firing
	 * @param callerState
	 *            the state that fired the action
	 */
	public abstract void onAction(Action action, Object data, State callerState);

	/**
	 * Called when the state machine is entering this state.
	 * 
	 * @param callerState
	 *            the state that caused the transition
	 */
	public void onEnter(State callerState) {
		// Overrides should call super so previousState, nextState and entering stay current.
		previousState = callerState;
		entering = true;
	}

	/**
	 * Called when the state machine is exiting this state. Invoked before
	 * {@link #onEnter(State)} is invoked on the new state.
	 * 
	 * @param nextState
	 *            the next state
	 */
	public void onExit(State nextState) {
		this.nextState = nextState;
		entering = false;
	}

	protected State previousState;
	protected State nextState;

	/**
	 * Always throws. Call it from onAction for actions this state does not handle; a null action
	 * is reported without a class name.
	 */
	protected final void unknownAction(Action action, State callerState) {
		if (action == null) {
			throw new IllegalStateException("Unknown action = " + action
					+ ", state = " + this + ", callerState = " + callerState
					+ ", previous state = " + previousState);

		} else {
			throw new IllegalStateException("Unknown action = "
					+ action.getClass().getSimpleName() + "." + action
					+ ", state = " + this + ", callerState = " + callerState
					+ ", previous state = " + previousState);
		}

	}

	@Override
	public final String toString() {
		return getClass().getSimpleName();
	}

}
