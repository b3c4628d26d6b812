package com.ixtenix.showmeyourtongue.share;

import com.ixtenix.talkingfriends.j.state.Action;

/**
 * Possible actions on the share screen.
 * 
 * 
 */
public enum ShareStep implements Action {
	/**
	 * BUTTON_DEFAULT is fired with the chosen ShareTarget as the action object.
	 */
	START, BACK, CLOSE, BUTTON_DEFAULT, BUTTON_HARDCODED_FACEBOOK, BUTTON_HARDCODED_MMS
}
