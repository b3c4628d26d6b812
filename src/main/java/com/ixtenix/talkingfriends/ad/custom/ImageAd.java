package com.ixtenix.talkingfriends.ad.custom;

/**
 * A banner image with the URL its tap opens.
 */
public class ImageAd extends Ad {
    private final String imageUrl;
    private final String actionUrl;

    public ImageAd(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getActionUrl() {
        return actionUrl;
    }
}
