/*
 * Remembers the last export for the uploads and posts a link to the user's Facebook feed.
 * getVideoFile gives the file that the uploads send. uploadToFacebook reads the token on the
 * calling thread and sends a form-encoded POST from a background thread. It then passes the parsed
 * JSON reply, or the exception, to the listener on the activity's UI thread.
 */
package com.ixtenix.sharing;

import android.app.Activity;
import android.os.Bundle;

import com.a.a.d;
import com.a.a.i;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.video.avi.AviCreatorResult;
import com.ixtenix.video.upload.FacebookShareListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Keeps the last exported video for the uploads, and posts an uploaded video's link to the
 * user's Facebook feed (Graph API).
 */
public final class VideoSharer {
    static final String FEED_URL = "https://graph.facebook.com/me/feed";

    private AviCreatorResult lastResult;

    public void setLastResult(AviCreatorResult result) {
        lastResult = result;
    }

    /** The last export, or the share file when there was none. */
    public File getVideoFile() {
        // Builds a new File on each call from the stored result's path; without a result,
        // getShareFile(false) supplies the file.
        return lastResult != null ? new File(lastResult.getFilePath()) : TalkingFriendsApplication.getShareFile(false);
    }

    /** The listener hears the outcome on the UI thread: a(Bundle) with "post_id", or an error. */
    public void uploadToFacebook(final Activity activity, final FacebookShareListener listener) {
        // Read on the calling thread before the post starts.
        final String token = TalkingFriendsApplication.facebookSession.getAccessToken();
        new Thread("FacebookFeed") {
            @Override
            public void run() {
                try {
                    // Each value passes through encode, so a null link, name or description is
                    // sent as an empty field.
                    String body = "access_token=" + encode(token) + "&link=" + encode(listener.getLink())
                            + "&name=" + encode(listener.getName()) + "&description=" + encode(listener.getDescription());
                    HttpURLConnection connection = (HttpURLConnection) new URL(FEED_URL).openConnection();
                    JSONObject answer;
                    try {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.getOutputStream().write(body.getBytes("UTF-8"));
                        int status = connection.getResponseCode();
                        // Reading the error stream for statuses of 400 and above lets Graph error
                        // bodies be parsed as JSON like a success.
                        answer = new JSONObject(UploadTask.readBody(status < 400 ? connection.getInputStream() : connection.getErrorStream()));
                    } finally {
                        connection.disconnect();
                    }
                    final JSONObject result = answer;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An "error" object gives its "message"; any other "error" value is
                            // passed on as its string form. Example: {"error":{"message":"Invalid
                            // token"}} gives "Invalid token".
                            if (result.has("error")) {
                                listener.a(new i(result.optJSONObject("error") != null ? result.optJSONObject("error").optString("message") : result.optString("error")));
                            } else {
                                Bundle values = new Bundle();
                                // The new post's "id" is passed on as "post_id"; when absent,
                                // optString gives an empty string.
                                values.putString("post_id", result.optString("id"));
                                listener.a(values);
                            }
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // -1 is passed along with the message; a null message becomes "null".
                            listener.a(new d(String.valueOf(e.getLocalizedMessage()), -1));
                        }
                    });
                }
            }
        }.start();
    }

    static String encode(String value) throws java.io.UnsupportedEncodingException {
        // A null value becomes an empty string, so a missing token or field still makes a valid
        // form value; e.g. "a b&c" encodes as "a+b%26c".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
