package com.ixtenix.talkingfriends.base;

/**
 * Empty marker interface.
 */
public interface MarkerC {
}
