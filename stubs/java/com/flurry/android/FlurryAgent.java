package com.flurry.android;

/** Stand-in for the Flurry SDK entry point (analytics and AppCircle, not served by any registry). */
public final class FlurryAgent {
    private static final AppCircle appCircle = new AppCircle();

    private FlurryAgent() {
    }

    public static AppCircle getAppCircle() {
        return appCircle;
    }
}
