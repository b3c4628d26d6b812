/*
 * Uploads the exported video to YouTube as an UploadTask. upload() first signs in with the account
 * name and password to get an auth token. It then sends one multipart/related POST: the first part
 * is an Atom entry with the title and description, and the second is the video, streamed by send()
 * with progress. The video id found in the reply becomes the watch link, which onUploaded hands to
 * the menu's after-upload listener on the UI thread. The static current field lets onReturnToMenu
 * cancel the latest upload.
 */
package com.ixtenix.sharing;

import android.text.TextUtils;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.MenuListener;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenu;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploads the exported video to YouTube: signs in with the account's name and password
 * (ClientLogin), then sends the video with its title and description as a direct GData upload.
 */
public final class YouTubeUpload extends UploadTask {
    static final String LOGIN_URL = "https://www.google.com/accounts/ClientLogin";
    static final String UPLOAD_URL = "http://uploads.gdata.youtube.com/feeds/api/users/default/uploads";
    private static final Pattern VIDEO_ID = Pattern.compile("<yt:videoid>([^<]+)</yt:videoid>");

    /**
     * The newest upload; each constructor replaces it, so onReturnToMenu can only cancel the last
     * one created.
     */
    private static volatile YouTubeUpload current;

    private final RecorderMenu menu;
    private final String username;
    private final String password;
    private final String title;
    private final String description;
    private String link;

    YouTubeUpload(RecorderMenu menu, String username, String password, String title, String description, ValueHandler listener) {
        super(menu.getActivity(), listener);
        this.menu = menu;
        this.username = username;
        this.password = password;
        this.title = title;
        this.description = description;
        // Set before start() is called, so a Back press right after starting can already cancel
        // this upload.
        current = this;
    }

    /** Back during the upload: the upload stops and the form comes back. */
    public static void onReturnToMenu() {
        YouTubeUpload upload = current;
        if (upload != null) {
            upload.cancel();
        }
    }

    @Override
    protected void upload() throws Exception {
        // A cancel during sign-in is caught by the check that follows, before any video bytes are
        // sent.
        String auth = login();
        checkCancelled();
        File video = TalkingFriendsApplication.getVideoSharer().getVideoFile();
        String boundary = "----upload" + System.currentTimeMillis();
        // htmlEncode escapes the markup characters in user text, so a title such as "a<b" cannot
        // break the XML.
        String entry = "<?xml version=\"1.0\"?>\n"
                + "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\">"
                + "<media:group><media:title type=\"plain\">" + TextUtils.htmlEncode(title) + "</media:title>"
                + "<media:description type=\"plain\">" + TextUtils.htmlEncode(description) + "</media:description>"
                + "<media:category scheme=\"http://gdata.youtube.com/schemas/2007/categories.cat\">Entertainment</media:category>"
                + "</media:group></entry>";
        // head holds the XML part and the headers of the video part; send() writes the video bytes
        // between head and tail, and tail closes the body with the final boundary.
        String head = "--" + boundary + "\r\nContent-Type: application/atom+xml; charset=UTF-8\r\n\r\n" + entry + "\r\n"
                + "--" + boundary + "\r\nContent-Type: video/avi\r\nContent-Transfer-Encoding: binary\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";

        HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", "GoogleLogin auth=" + auth);
            connection.setRequestProperty("GData-Version", "2");
            connection.setRequestProperty("Slug", video.getName());
            connection.setRequestProperty("Content-Type", "multipart/related; boundary=\"" + boundary + "\"");
            // readResponse throws on an error status with YouTube's reply as the message, which
            // run() then shows.
            send(connection, head.getBytes("UTF-8"), video, tail.getBytes("UTF-8"));
            // Only the first yt:videoid element is taken; e.g. <yt:videoid>abc123</yt:videoid>
            // gives abc123.
            Matcher matcher = VIDEO_ID.matcher(readResponse(connection));
            if (!matcher.find()) {
                throw new IOException("YouTube answered without a video id");
            }
            // Written on the upload thread and read by onUploaded; run() posts onUploaded only
            // after upload() returns.
            link = "http://www.youtube.com/watch?v=" + matcher.group(1);
        } finally {
            connection.disconnect();
        }
    }

    private String login() throws IOException {
        String body = "accountType=HOSTED_OR_GOOGLE&Email=" + URLEncoder.encode(username, "UTF-8")
                + "&Passwd=" + URLEncoder.encode(password, "UTF-8")
                + "&service=youtube&source=" + URLEncoder.encode(activity.getPackageName(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(LOGIN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // 403 is checked before readResponse, so a refused name or password shows the
            // localized sign-in message instead of the raw HTTP error.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new IOException(activity.getString(R.string.yt_upload_failed_auth));
            }
            // The reply is a set of key=value lines and only the Auth line is used; e.g. the line
            // Auth=xyz gives xyz.
            for (String line : readResponse(connection).split("\n")) {
                if (line.startsWith("Auth=")) {
                    return line.substring(5).trim();
                }
            }
            // A successful reply without an Auth line is treated as a failed sign-in.
            throw new IOException(activity.getString(R.string.yt_upload_failed_auth));
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onUploaded() {
        // Cleared only when no newer upload has replaced it, so that newer upload stays
        // cancellable.
        if (current == this) {
            current = null;
        }
        // The new watch link goes to the after-upload panel, passed in two arguments.
        menu.setListener(new MenuListener(menu, title, description, link, link));
    }
}
