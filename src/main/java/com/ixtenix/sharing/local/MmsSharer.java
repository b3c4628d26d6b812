package com.ixtenix.sharing.local;

import android.app.Activity;

import com.ixtenix.media.share.MmsShareScanner;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/** Sends the MMS export of the recording with the device's messaging app. */
public final class MmsSharer {
    private MmsSharer() {
    }

    public static void shareMms(Activity activity) {
        // The scanner indexes the MMS export (the last one), then opens the MMS share with its
        // content Uri.
        new MmsShareScanner(TalkingFriendsApplication.getVideoSharer().getVideoFile(), activity);
    }
}
