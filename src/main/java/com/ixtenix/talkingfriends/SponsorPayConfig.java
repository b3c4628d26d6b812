/*
 * Keeps SponsorPay app id, API key and security token as reassignable statics; private constructor
 * blocks instances.
 */
package com.ixtenix.talkingfriends;

/**
 * SponsorPay offer wall ids and keys.
 */
public final class SponsorPayConfig {
    public static String APP_ID = "YOUR_SPONSORPAY_APP_ID";
    public static String API_KEY = "YOUR_SPONSORPAY_API_KEY";
    public static String SECURITY_TOKEN = "YOUR_SPONSORPAY_SECURITY_TOKEN";

    private SponsorPayConfig() {
    }
}
