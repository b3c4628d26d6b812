/*
 * Actions fired on the received-photo state machine and dispatched to ReceivedActionHandler.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import com.ixtenix.talkingfriends.j.state.Action;

public enum ReceivedAction implements Action {
	START, BACK, CLOSE, NEXT, PREVIOUS, LIKE, REPORT, CANCEL_REPORT
}
