package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK ad request (ad service, not served by any registry). */
public class IMAdRequest {
    /** Why a request failed. */
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private boolean testMode;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
