package com.ixtenix.talkingfriends.ad.custom;

/**
 * An ad from the house ad server; a tap opens its action URL.
 */
public abstract class Ad {
    public abstract String getActionUrl();
}
