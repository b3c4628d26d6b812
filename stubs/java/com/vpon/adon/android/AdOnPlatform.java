package com.vpon.adon.android;

/** Stand-in for the Vpon AdOn SDK platform choice (ad service, not served by any registry). */
public enum AdOnPlatform {
    CN, TW
}
