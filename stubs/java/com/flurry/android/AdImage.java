package com.flurry.android;

/** Stand-in for the Flurry AppCircle offer image (ad service, not served by any registry). */
public class AdImage {
    private final String url;

    public AdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
