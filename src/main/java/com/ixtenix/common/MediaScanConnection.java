package com.ixtenix.common;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans an exported video into the media store once it is ready. onScanCompleted runs on the UI
 * thread with the file's content Uri (null when the scan failed). The scanner takes the type from
 * the file's extension.
 */
public class MediaScanConnection {
    protected final Activity activity;
    protected File file;

    public MediaScanConnection(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void setVideoFile(File file) {
        this.file = file;
    }

    public void notifyVideoReady() {
        if (file == null) {
            return;
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MediaScanConnection.this.onScanCompleted(path, uri);
                            }
                        });
                    }
                });
    }

    public void onScanCompleted(String path, Uri uri) {
    }
}
