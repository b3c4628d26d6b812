/*
 * Linked list capped at ten entries. An add to a full list drops the oldest entries first, so an
 * eleventh add leaves entries two through eleven.
 */
package com.ixtenix.talkingfriends.j.state;

import java.util.LinkedList;

final class StateHistory<E> extends LinkedList<E> {
	final StateMachine owner;
	private int maxSize = 10;

	public StateHistory(StateMachine machine) {
		owner = machine;
	}

	@Override
	public boolean add(E object) {
		while (this.size() + 1 > maxSize) {
			this.removeFirst();
		}
		return super.add(object);
	}
}
