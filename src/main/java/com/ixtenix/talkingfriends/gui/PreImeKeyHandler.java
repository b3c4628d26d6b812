/*
 * Handles a key ahead of the input method and returns a boolean.
 */
package com.ixtenix.talkingfriends.gui;

public interface PreImeKeyHandler {
    boolean handleKey();
}
