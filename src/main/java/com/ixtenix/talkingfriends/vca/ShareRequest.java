package com.ixtenix.talkingfriends.vca;

import android.app.Activity;

import com.a.a.h;

/**
 * A Facebook request dialog to publish: the activity it opens over, the caption, and the callback
 * that gets the result (a(Bundle) with the ids of the invited friends).
 */
public class ShareRequest {
    private final Activity activity;
    private final h callback;
    private final String caption;

    public ShareRequest(Activity activity, h callback, String caption) {
        this.activity = activity;
        this.callback = callback;
        this.caption = caption;
    }

    public Activity getActivity() {
        return activity;
    }

    public h getCallback() {
        return callback;
    }

    public String getCaption() {
        return caption;
    }
}
