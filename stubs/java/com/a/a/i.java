package com.a.a;

/** Stand-in for the obfuscated Facebook SDK error com.a.a.i (sign-in service, not served by any registry). */
public class i extends RuntimeException {
    public i(String message) {
        super(message);
    }
}
