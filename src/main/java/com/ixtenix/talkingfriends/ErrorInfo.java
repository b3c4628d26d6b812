/*
 * Mutable holder pairing a numeric code with a message; both fields are public and start as 0 and
 * null.
 */
package com.ixtenix.talkingfriends;

public final class ErrorInfo {
    public int code;
    public String message;
}
