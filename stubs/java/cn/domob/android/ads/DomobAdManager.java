package cn.domob.android.ads;

/** Stand-in for the Domob SDK error codes (ad service, not served by any registry). */
public final class DomobAdManager {
    /** Why a request failed. */
    public enum ErrorCode {
        INVALID_PUBLISHER_ID, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private DomobAdManager() {
    }
}
