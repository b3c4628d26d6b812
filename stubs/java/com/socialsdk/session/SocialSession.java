package com.socialsdk.session;

import android.content.Intent;

import com.a.a.e;

/**
 * Stand-in for the social SDK session (sign-in service, not served by any registry). It hands the
 * Facebook single-sign-on activity result to the Facebook session it wraps.
 */
public class SocialSession {
    private final e facebook;

    public SocialSession(e facebook) {
        this.facebook = facebook;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebook != null) {
            facebook.a(requestCode, resultCode, data);
        }
    }
}
