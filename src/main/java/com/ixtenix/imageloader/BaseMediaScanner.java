package com.ixtenix.imageloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans one file into the MediaStore so it shows in the gallery: scan connects, the connection
 * scans the file, and the completed scan disconnects. Constructing does not connect.
 */
public class BaseMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final File file;
    private MediaScannerConnection connection;

    public BaseMediaScanner(Context context, File file) {
        this.file = file;
        this.connection = new MediaScannerConnection(context, this);
    }

    public void scan() {
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
