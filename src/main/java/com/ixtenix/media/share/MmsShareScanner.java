/*
 * Scans a saved video into the media store and, once the scan is done, opens a share chooser for
 * it with promotional text. The constructor connects a MediaScannerConnection. The connected
 * callback requests the scan. The completion callback then disconnects, logs an analytics event,
 * and launches the share intent with the content URI the scanner returned.
 */
package com.ixtenix.media.share;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.imageloader.BaseMediaScanner;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;

import java.io.File;

public final class MmsShareScanner extends BaseMediaScanner
{
    private Activity activity;
    private File file;
    private MediaScannerConnection scanner;

    public MmsShareScanner(File file, Activity activity)
    {
    	super(activity, file);
        this.activity = activity;
        this.file = file;

        // This is all you need to do to perform a scan
        this.scanner = new MediaScannerConnection(activity, this);
        this.scanner.connect();
    }

    @Override
    public final void onMediaScannerConnected()
    {
        // A null MIME type makes the scanner infer the type from the file extension.
        this.scanner.scanFile(this.file.getAbsolutePath(), null);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri)
    {
        // The connection is released first, because only the returned URI is needed from here on.
        this.scanner.disconnect();
        String shareText = GridManager.getSharingPromoText(activity, "video", "MMS");
        Analytics.logEvent("ShareMenuCompleted", ShareConstants.CONTENT_TYPE, "mms");
        String title = this.activity.getResources().getString(R.string.publish_menu_mms_intent);
        // The URI comes from the scan and is passed as the attached content along with the
        // promotional text.
        IntentLauncher.shareText(this.activity, shareText, uri, ShareConstants.MIME_TYPE, title);
    }
}
