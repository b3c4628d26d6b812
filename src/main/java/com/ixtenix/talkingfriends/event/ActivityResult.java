/*
 * Immutable holder that keeps the request code, result code and result Intent together, so one
 * object can travel as an event's data.
 */
package com.ixtenix.talkingfriends.event;

import android.content.Intent;

/**
 * One onActivityResult call, posted on the EventBus as events -7 and -8.
 */
public class ActivityResult {
    private final int requestCode;
    private final int resultCode;
    /**
     * Stored and returned as given, with no copy, so a null Intent passed in comes back as null.
     */
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
