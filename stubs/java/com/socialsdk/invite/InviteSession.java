package com.socialsdk.invite;

/**
 * Stand-in for the social SDK's invite request session (sign-in service, not served by any
 * registry). This SDK build sends no requests (the request dialog is not available), so a session
 * never completes; cancel drops it.
 */
public class InviteSession {
    private boolean completed;

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized void cancel() {
        completed = false;
    }
}
