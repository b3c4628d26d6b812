package com.ixtenix.sharing.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.a.a.d;
import com.a.a.e;
import com.a.a.h;
import com.a.a.i;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;

/**
 * The user's Facebook sign-in through the SDK's login dialog, which hands over the access token
 * that the uploads use.
 */
public final class FacebookSession {
    static final String[] PERMISSIONS = {"publish_stream", "video_upload"};
    static final int REQUEST_CODE = 32665;

    private e facebook;
    private String accessToken;

    public boolean isOpened() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The SDK session, which takes the single-sign-on activity result. */
    public e getSdk() {
        return facebook;
    }

    /** Shows the login dialog; a completed login keeps its token, then the listener hears it. */
    public void authorize(Activity activity, String appId, final h listener) {
        if (facebook == null) {
            facebook = new e(appId);
        }
        facebook.a(activity, PERMISSIONS, REQUEST_CODE, new h() {
            @Override
            public void a(Bundle values) {
                accessToken = values.getString("access_token");
                listener.a(values);
            }

            @Override
            public void a(i error) {
                listener.a(error);
            }

            @Override
            public void a(d error) {
                listener.a(error);
            }

            @Override
            public void a() {
                listener.a();
            }
        });
    }

    /** Without a login, the exported video goes to the Facebook app to be posted from there. */
    public void postVideo(Activity activity) {
        File video = TalkingFriendsApplication.getVideoSharer().getVideoFile();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/avi").setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
        activity.startActivity(intent);
    }
}
