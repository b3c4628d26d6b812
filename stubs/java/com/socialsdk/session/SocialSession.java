package com.socialsdk.session;

import android.content.Intent;

import com.a.a.e;
import com.socialsdk.invite.InviteHandler;

/**
 * Stand-in for the social SDK session (sign-in service, not served by any registry). It hands the
 * Facebook single-sign-on activity result to the Facebook session it wraps.
 */
public class SocialSession {
    private static final InviteHandler inviteHandler = new InviteHandler();
    private final e facebook;

    public SocialSession(e facebook) {
        this.facebook = facebook;
    }

    public InviteHandler getInviteHandler() {
        return inviteHandler;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebook != null) {
            facebook.a(requestCode, resultCode, data);
        }
    }
}
