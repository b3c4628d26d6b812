package com.ixtenix.sharing;

import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenu;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

public final class YouTubeUploader {
    private YouTubeUploader() {
    }

    /** Starts the upload of the exported video; see YouTubeUpload for the listener's calls. */
    public static void upload(RecorderMenu menu, String username, String password, String title, String description, ValueHandler listener) {
        new YouTubeUpload(menu, username, password, title, description, listener).start();
    }
}
