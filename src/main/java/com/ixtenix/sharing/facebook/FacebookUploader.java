package com.ixtenix.sharing.facebook;

import android.app.Activity;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenu;

public final class FacebookUploader {
    private FacebookUploader() {
    }

    /**
     * Starts the upload of the exported video with the open session's token. The Facebook menu's
     * upload listener hears the progress and the outcome.
     */
    public static void upload(Activity activity, String comment, RecorderMenu menu) {
        new FacebookUpload(activity, comment, menu, TalkingFriendsApplication.facebookSession.getAccessToken()).start();
    }
}
