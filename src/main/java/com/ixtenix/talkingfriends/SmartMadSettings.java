/*
 * Keeps the SmartMad app id, ad space id and keyword as reassignable static fields.
 */
package com.ixtenix.talkingfriends;

/**
 * Madhouse (SmartMad) ids.
 */
public final class SmartMadSettings {
    public static String appId = "YOUR_SMARTMAD_APP_ID";
    public static String adSpaceId = "YOUR_SMARTMAD_AD_SPACE_ID";
    public static String keyword = "";

    private SmartMadSettings() {
    }
}
