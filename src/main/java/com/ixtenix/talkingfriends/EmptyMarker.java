/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.ixtenix.talkingfriends;

public final class EmptyMarker {
}
