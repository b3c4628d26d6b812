/*
 * Uploads the exported video to RenRen in one multipart POST on its own thread, and reports
 * progress and outcome to a ValueHandler. upload() first gives the menu its after-upload listener
 * and then starts the thread. run() builds the form and wraps it in a ProgressEntity, so each
 * block written through a CountingStream calls onSent. Once the request ends, run() posts a
 * ResultRunnable. Every listener call goes through activity.runOnUiThread, so the ValueHandler is
 * only called on the UI thread.
 */
package com.ixtenix.media;

import android.app.Activity;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.MenuListener;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenu;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Uploads the exported video to RenRen with the user's OAuth token, on its own thread. The
 * listener gets update(percent) while sending, start() on success and stop() on failure, on the
 * UI thread.
 */
public final class RenRenUploader extends Thread {
    /**
     * The method and API version travel as form fields, not in the URL.
     */
    static final String UPLOAD_URL = "https://api.renren.com/restserver.do";

    private final Activity activity;
    private final String accessToken;
    private final String title;
    private final String description;
    private final boolean becomeFan;
    private final ValueHandler listener;
    private final File video;

    private RenRenUploader(Activity activity, String accessToken, String title, String description,
            boolean becomeFan, ValueHandler listener, File video) {
        super("RenRenUploader");
        this.activity = activity;
        this.accessToken = accessToken;
        this.title = title;
        this.description = description;
        this.becomeFan = becomeFan;
        this.listener = listener;
        this.video = video;
    }

    public static void upload(RecorderMenu menu, String accessToken, String title, String description,
            boolean becomeFan, ValueHandler listener) {
        // The after-upload panel that the listener's success shows, as the other uploads set it.
        menu.setListener(new MenuListener(menu, title, description, null, null));
        // The video File is resolved here, on the caller's thread, and kept for the whole upload.
        new RenRenUploader(menu.getActivity(), accessToken, title, description, becomeFan, listener,
                TalkingFriendsApplication.getVideoFile()).start();
    }

    @Override
    public void run() {
        // Stays false unless the server answers 200; an IOException also leaves it false, which
        // leads to the listener's stop().
        boolean sent = false;
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpEntity form = MultipartEntityBuilder.create()
                    .addTextBody("method", "video.upload")
                    .addTextBody("v", "1.0")
                    .addTextBody("format", "JSON")
                    .addTextBody("access_token", accessToken)
                    .addTextBody("title", title, ContentType.create("text/plain", "UTF-8"))
                    .addTextBody("description", description, ContentType.create("text/plain", "UTF-8"))
                    .addTextBody("become_fan", becomeFan ? "1" : "0")
                    .addBinaryBody("data", video, ContentType.create("video/avi"), video.getName())
                    .build();
            HttpPost post = new HttpPost(UPLOAD_URL);
            // Wrapping the form lets writeTo count bytes as the client streams them, and that
            // count drives onSent.
            post.setEntity(new ProgressEntity(form, this));
            HttpResponse response = client.execute(post);
            // Only status 200 counts as sent; the response body is not read.
            sent = response.getStatusLine().getStatusCode() == 200;
        } catch (IOException e) {
            sent = false;
        } finally {
            try {
                // Closed in finally so the client's connections are released whether the request
                // succeeded or threw.
                client.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
        // Posted after the client is closed, so the outcome reaches the listener after every
        // progress update this thread posted.
        activity.runOnUiThread(new ResultRunnable(listener, sent));
    }

    void onSent(long bytes, long total) {
        // Percent of the entity written so far. A total <= 0 (HttpEntity reports an unknown length
        // as negative) gives 0 instead of dividing by it. Example: 262144 of 1048576 bytes gives
        // 25.0. Each call posts its own runnable.
        activity.runOnUiThread(new ProgressRunnable(listener, total <= 0 ? 0 : 100.0 * bytes / total));
    }

    /** Counts the bytes of the wrapped entity as they are written. */
    private static final class ProgressEntity extends HttpEntityWrapper {
        final RenRenUploader owner;

        ProgressEntity(HttpEntity entity, RenRenUploader owner) {
            super(entity);
            this.owner = owner;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // Each writeTo wraps the stream in a fresh CountingStream, so a repeated write of the
            // entity counts from zero again.
            super.writeTo(new CountingStream(out, this));
        }
    }

    private static final class CountingStream extends FilterOutputStream {
        final ProgressEntity entity;
        long count;

        CountingStream(OutputStream out, ProgressEntity entity) {
            super(out);
            this.entity = entity;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count += len;
            // The total is the whole form's length, text fields and part headers included, so 100
            // is reached only when the complete body has been written.
            entity.owner.onSent(count, entity.getContentLength());
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count++;
        }
    }

    private static final class ProgressRunnable implements Runnable {
        final ValueHandler listener;
        final double percent;

        ProgressRunnable(ValueHandler listener, double percent) {
            this.listener = listener;
            this.percent = percent;
        }

        @Override
        public void run() {
            listener.update(percent);
        }
    }

    private static final class ResultRunnable implements Runnable {
        final ValueHandler listener;
        final boolean sent;

        ResultRunnable(ValueHandler listener, boolean sent) {
            this.listener = listener;
            this.sent = sent;
        }

        @Override
        public void run() {
            // Progress runnables posted earlier from the upload thread run before this one on the
            // UI thread.
            if (sent) {
                listener.start();
            } else {
                listener.stop();
            }
        }
    }
}
