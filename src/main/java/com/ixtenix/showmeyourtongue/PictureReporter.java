/*
 * Posts a URL-encoded form with the picture's uri, secondaryUri and ownerId on a background
 * thread. The button is disabled even when nothing is sent because the URL or the picture is
 * missing. send returns the HTTP status, or -1 on any failure.
 */
package com.ixtenix.showmeyourtongue;

import android.content.Context;
import android.widget.TextView;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports an offensive picture to the reporting URL that the grid config stores (prefs "prefs",
 * "reportingUrl"). The request runs on its own thread; a given report button is disabled at once.
 */
public final class PictureReporter {
    private final Main main;

    public PictureReporter(Main main) {
        this.main = main;
    }

    public void reportPicture(final SmytPicture picture, TextView reportButton) {
        // Read on the caller's thread, before the background thread starts.
        final String url = main.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("reportingUrl", null);
        if (reportButton != null) {
            reportButton.setEnabled(false);
        }
        // Checked after disabling, so a missing URL or picture still leaves the button off.
        if (url == null || picture == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(url, picture);
            }
        }, "PictureReporter").start();
    }

    static int send(String url, SmytPicture picture) {
        HttpURLConnection connection = null;
        try {
            String body = "uri=" + encode(picture.getUri()) + "&secondaryUri=" + encode(picture.getSecondaryUri())
                    + "&ownerId=" + encode(picture.getOwnerId());
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15-second limits on connecting and on reading make a stalled server end in an
            // exception and -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Asking for the status completes the request; reportPicture's thread ignores the
            // value.
            return connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a timeout or a malformed URL, prints its stack trace and gives
            // -1.
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        // A null field is sent empty, so a null ownerId ends the body with ownerId=.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
