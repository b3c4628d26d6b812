/*
 * Holds the last audio export and checks the exported video against the user's Facebook video
 * upload limits. checkUploadLimits reads the token and the file size on the calling thread, then
 * fetches the limits on a background thread. That thread builds a single Runnable holding the
 * verdict and posts it to the activity, so the listener is only called on the UI thread.
 */
package com.ixtenix.sharing;

import android.app.Activity;
import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;
import com.a.a.i;
import com.ixtenix.sharing.audio.ConvertedAudio;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Keeps the last audio export (the ringtone) and asks Facebook whether the exported video is
 * within the user's video upload limits.
 */
public final class ShareManager {
    static final String LIMITS_URL = "https://graph.facebook.com/me?fields=video_upload_limits&access_token=";

    private ConvertedAudio audio;

    public void setAudio(ConvertedAudio audio) {
        this.audio = audio;
    }

    /**
     * The listener hears on the UI thread: a(Bundle) with "length" and "size" when the video fits,
     * a(i) when Facebook refuses or the video is too big, a(d) when Facebook cannot be reached.
     */
    public void checkUploadLimits(final Activity activity, final h listener) {
        final String token = TalkingFriendsApplication.facebookSession.getAccessToken();
        // The size is read before the thread starts; a missing file has length 0 and passes any
        // size limit.
        final long size = TalkingFriendsApplication.getVideoSharer().getVideoFile().length();
        new Thread("FacebookLimits") {
            @Override
            public void run() {
                Runnable answer;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(LIMITS_URL + VideoSharer.encode(token)).openConnection();
                    final JSONObject result;
                    try {
                        int status = connection.getResponseCode();
                        // Statuses of 400 and above carry their body on the error stream, so both
                        // kinds of reply are parsed as JSON the same way; a body that is not JSON
                        // throws and ends in the catch below.
                        result = new JSONObject(UploadTask.readBody(status < 400 ? connection.getInputStream() : connection.getErrorStream()));
                    } finally {
                        connection.disconnect();
                    }
                    final JSONObject limits = result.optJSONObject("video_upload_limits");
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            if (limits == null) {
                                JSONObject error = result.optJSONObject("error");
                                listener.a(new i(error != null ? error.optString("message") : result.toString()));
                            } else if (size > limits.optLong("size", Long.MAX_VALUE)) {
                                listener.a(new i("video too large: " + size + " > " + limits.optLong("size")));
                            } else {
                                Bundle values = new Bundle();
                                values.putLong("length", limits.optLong("length"));
                                values.putLong("size", limits.optLong("size"));
                                listener.a(values);
                            }
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            // Network and parse failures land here, with -1 passed along;
                            // String.valueOf turns a null message into the text "null".
                            listener.a(new d(String.valueOf(e.getLocalizedMessage()), -1));
                        }
                    };
                }
                // Every path above assigns answer, so one runnable is posted per check.
                activity.runOnUiThread(answer);
            }
        }.start();
    }
}
