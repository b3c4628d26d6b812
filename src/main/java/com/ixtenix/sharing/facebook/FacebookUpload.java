/*
 * Builds a multipart/form-data POST by hand: text parts for the token and the comment, then the
 * headers of the video part, with the file itself passed to send between that head and a closing
 * tail. The reply's id becomes the video link that onUploaded gives to a new menu listener. A
 * static reference to the newest upload lets a back press cancel it.
 */
package com.ixtenix.sharing.facebook;

import android.app.Activity;

import com.ixtenix.sharing.UploadTask;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.MenuListener;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenu;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Uploads the exported video to the signed-in user's Facebook videos with the comment as its
 * description (Graph API multipart upload).
 */
public final class FacebookUpload extends UploadTask {
    static final String UPLOAD_URL = "https://graph-video.facebook.com/me/videos";

    /**
     * The most recently built upload, volatile so that a change made on one thread is seen by
     * onReturnToMenu on another.
     */
    private static volatile FacebookUpload current;

    private final RecorderMenu menu;
    private final String comment;
    private final String accessToken;
    /**
     * Null until upload reads an id from the reply.
     */
    private String link;

    FacebookUpload(Activity activity, String comment, RecorderMenu menu, String accessToken) {
        super(activity, menu.getFacebookMenu().getUploader());
        this.menu = menu;
        this.comment = comment;
        this.accessToken = accessToken;
        // A newer upload replaces the older one as the one onReturnToMenu cancels.
        current = this;
    }

    /** Back during the upload: the upload stops and the share list comes back. */
    public static void onReturnToMenu() {
        // Copied to a local so that clearing current between the check and the call cannot make
        // the cancel hit null.
        FacebookUpload upload = current;
        if (upload != null) {
            upload.cancel();
        }
    }

    @Override
    protected void upload() throws Exception {
        File video = TalkingFriendsApplication.getVideoSharer().getVideoFile();
        // The timestamp gives each upload its own boundary, which delimits every part and so must
        // not occur inside the values or the file bytes.
        String boundary = "----upload" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        appendField(head, boundary, "access_token", accessToken);
        appendField(head, boundary, "description", comment);
        // The blank line ends the file part's headers, so the raw video bytes follow at once; the
        // tail then closes the body with the boundary followed by two dashes.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"source\"; filename=\"")
                .append(video.getName()).append("\"\r\nContent-Type: video/avi\r\n\r\n");
        String tail = "\r\n--" + boundary + "--\r\n";

        HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            send(connection, head.toString().getBytes("UTF-8"), video, tail.getBytes("UTF-8"));
            // If the reply has no id, getString throws, so the upload fails instead of building a
            // link; the id goes in the link's v parameter.
            String id = new JSONObject(readResponse(connection)).getString("id");
            link = "http://www.facebook.com/video/video.php?v=" + id;
        } finally {
            // Runs on success and on any exception, releasing the connection either way.
            connection.disconnect();
        }
    }

    /**
     * One text part is a boundary line, a disposition header naming the field, a blank line, the
     * value and CRLF; a null comment sends an empty description.
     */
    private static void appendField(StringBuilder body, String boundary, String name, String value) {
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
                .append("\"\r\n\r\n").append(value == null ? "" : value).append("\r\n");
    }

    @Override
    protected void onUploaded() {
        // Clears the static only if no newer upload has taken its place in the meantime.
        if (current == this) {
            current = null;
        }
        menu.setListener(new MenuListener(menu, null, comment, link, link));
    }
}
