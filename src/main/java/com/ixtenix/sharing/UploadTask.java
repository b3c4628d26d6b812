/*
 * Runs one upload on its own thread and turns its ending into one listener call on the UI thread.
 * Subclasses implement upload(), using send() to stream a body with progress and readResponse() to
 * read the reply. When upload() returns, run() posts onUploaded and then start(). When upload()
 * throws, run() posts stop() if the upload was cancelled, or shows the error and posts pause().
 * cancel() only sets a flag, which checkCancelled(), send() and progress() consult.
 */
package com.ixtenix.sharing;

import android.app.Activity;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;

/**
 * One video upload on its own thread. The listener hears on the UI thread: update(percent) while
 * sending, start() when done, pause() after an error (its message is shown), stop() when
 * cancelled.
 */
public abstract class UploadTask extends Thread {
    protected final Activity activity;
    private final ValueHandler listener;
    /**
     * Volatile because cancel() is called from another thread while the upload thread reads the
     * flag.
     */
    private volatile boolean cancelled;

    protected UploadTask(Activity activity, ValueHandler listener) {
        super("UploadTask");
        this.activity = activity;
        this.listener = listener;
    }

    /** Does the upload; called on this thread. */
    protected abstract void upload() throws Exception;

    /** Runs on the UI thread after a successful upload, before the listener's start(). */
    protected abstract void onUploaded();

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
        try {
            upload();
            // A cancel that came after the last byte still throws here, so the listener hears
            // stop() instead of start().
            checkCancelled();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUploaded();
                    listener.start();
                }
            });
        } catch (final Exception e) {
            // Any exception thrown once cancel() was called counts as a cancellation, so it
            // reports stop() rather than showing a message.
            if (cancelled || e instanceof CancellationException) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.stop();
                    }
                });
            } else {
                // Falls back to toString() when the exception has no message, so the dialog does
                // not show "null".
                CommonUtils.showMessageOnUiThread(activity, e.getLocalizedMessage() == null ? e.toString() : e.getLocalizedMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.pause();
                    }
                });
            }
        }
    }

    protected final void checkCancelled() {
        if (cancelled) {
            throw new CancellationException();
        }
    }

    protected final void progress(final double percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable runs, so updates already queued when cancel()
                // was called are dropped.
                if (!cancelled) {
                    listener.update(percent);
                }
            }
        });
    }

    /** Writes head, the file and tail as the request body, reporting progress as it goes. */
    protected final void send(HttpURLConnection connection, byte[] head, File file, byte[] tail) throws IOException {
        // Example: a 200-byte head, a 1000000-byte file and a 40-byte tail give 1000240. The file
        // length is read only here, so the file must keep its size while sending.
        long total = head.length + file.length() + tail.length;
        connection.setDoOutput(true);
        // Fixed-length streaming sends the body without buffering all of it and declares total as
        // its length; writing a different number of bytes fails the request.
        connection.setFixedLengthStreamingMode(total);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(head);
            long done = head.length;
            byte[] buffer = new byte[32 * 1024];
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked before each block, so a cancel stops the upload within one 32 KB
                    // buffer.
                    checkCancelled();
                    out.write(buffer, 0, n);
                    done += n;
                    // The head counts as already sent and the tail is not reported, so updates run
                    // from just above 0 to just below 100; e.g. after the first 32768 bytes of the
                    // example above, about 3.3.
                    progress(100.0d * done / total);
                }
            } finally {
                in.close();
            }
            out.write(tail);
        } finally {
            out.close();
        }
    }

    /** The response body; an error status throws with the body as its message. */
    protected static String readResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        String text = readBody(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        // The body is read before throwing, so the message carries the server's explanation, e.g.
        // "HTTP 403: ...".
        if (status >= 400) {
            throw new IOException("HTTP " + status + ": " + text);
        }
        return text;
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A null stream, as getErrorStream can return when there is no body, yields an empty
        // string.
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return body.toString("UTF-8");
    }
}
