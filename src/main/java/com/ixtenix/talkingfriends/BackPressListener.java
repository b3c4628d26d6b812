/*
 * Single-method callback that is given the MainProxy on a back press and returns a boolean.
 */
package com.ixtenix.talkingfriends;

public interface BackPressListener {
    boolean onBackPressed(MainProxy mainProxy);
}
