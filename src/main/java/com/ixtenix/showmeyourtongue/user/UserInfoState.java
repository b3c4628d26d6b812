/*
 * Actions the user info handler accepts: START shows, CLOSE closes.
 */
package com.ixtenix.showmeyourtongue.user;

import com.ixtenix.talkingfriends.j.state.Action;

public enum UserInfoState implements Action {
    START, CLOSE,
}
