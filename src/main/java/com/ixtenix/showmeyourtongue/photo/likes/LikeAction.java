/*
 * Actions that the likes touch listeners fire and that LikesState.onAction switches on.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import com.ixtenix.talkingfriends.j.state.Action;

public enum LikeAction implements Action {
    START,
    CLOSE,
    LIKE,
    REPORT;
}
