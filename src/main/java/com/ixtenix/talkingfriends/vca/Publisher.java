package com.ixtenix.talkingfriends.vca;

import com.a.a.d;
import com.ixtenix.sharing.facebook.FacebookSession;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import android.app.Activity;

/**
 * Publishes Facebook requests. A request needs the user signed in, so without a session the
 * sign-in comes first and its result goes to the request's callback.
 */
public class Publisher {
    private final FacebookSession session;

    public Publisher(FacebookSession session) {
        this.session = session;
    }

    public void publish(Activity activity, ShareRequest request) {
        if (!session.isOpened()) {
            session.authorize(activity, TalkingFriendsApplication.appId, request.getCallback());
        } else {
            // The Facebook SDK of this build has no request dialog to open.
            request.getCallback().a(new d("Request dialog not available", -1));
        }
    }
}
