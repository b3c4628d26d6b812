/*
 * Actions the photo screen fires and the session controller handles.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import com.ixtenix.talkingfriends.j.state.Action;

// -- Actions ---------------------------------------------------------
public enum PhotoAction implements Action {

    START,
    CLOSE,
    SHARE,
    AFTER_ERROR

}
