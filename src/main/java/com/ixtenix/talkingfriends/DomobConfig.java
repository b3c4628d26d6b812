/*
 * Keeps the Domob publisher id as one reassignable static field.
 */
package com.ixtenix.talkingfriends;

/**
 * Domob publisher id.
 */
public final class DomobConfig {
    public static String publisherId = "YOUR_DOMOB_PUBLISHER_ID";

    private DomobConfig() {
    }
}
