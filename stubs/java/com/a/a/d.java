package com.a.a;

/** Stand-in for the obfuscated Facebook SDK dialog error com.a.a.d (sign-in service, not served by any registry). */
public class d extends Throwable {
    public d(String message, int errorCode) {
        super(message);
    }
}
