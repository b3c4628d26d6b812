package com.ixtenix.talkingfriends.j.state;

/**
 * Action marker interface. Actions are events that trigger transitions between
 * (StateMachine)states.
 */
public interface Action {

}
