package com.socialsdk.invite;

/**
 * Stand-in for the social SDK's invite handler (sign-in service, not served by any registry): it
 * holds the session of the friend-invite request sent last.
 */
public class InviteHandler {
    private final InviteSession session = new InviteSession();

    public InviteSession getSession() {
        return session;
    }
}
