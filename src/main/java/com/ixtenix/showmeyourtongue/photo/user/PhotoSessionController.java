/*
 * A state that drives one photo session: it reacts to the screen's actions, saves the two captured
 * photos as JPEG files, starts their upload and logs analytics about the send. START counts
 * retakes and pauses the shared state. CLOSE cancels any upload, calls switchToScreen and resumes
 * the shared state. SHARE writes both images and hands them to a new uploader whose callback
 * reports back to the screen. AFTER_ERROR hides the progress. While the state is entered it
 * listens on the screen's state store for event -6, which cancels a running upload. setPhotoView
 * must be called before entering the state or firing CLOSE, SHARE or AFTER_ERROR, because all of
 * them use the screen.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtongue.upload.PhotoUploader;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.springframework.util.Assert;

public final class PhotoSessionController extends State implements EventListener{

    private PhotoUserScreen photoView;
    Main main;
    private Activity activity;
    /**
     * Uploader from the latest SHARE. It stays set after that upload ends, so CLOSE and event -6
     * call cancel on it whenever it is non-null.
     */
    PhotoUploader upload;
    /**
     * Starts at -1 so that the first START brings it to 0: it counts retakes rather than takes,
     * and each send resets it to -1.
     */
    private int retakesCount = -1;

    public PhotoSessionController(Main main) {
        super();

        this.main = main;
        // main also serves as the Activity that is handed to each PhotoUploader.
        this.activity = main;
    }

    // -- State callbacks -----------------------------------------------------
    @Override
    public final void onAction(Action action, Object data, State callerState) {
        // Only a direct call, with a null caller, or a call from this state itself is accepted.
        Assert.state(callerState == null || callerState == this,
                "Illegal callerState: " + callerState);

        switch (((PhotoAction) action)) {
        case START:
            retakesCount++;            
            MainProxy.sharedState.pause();
            break;

        case CLOSE:
            if (upload != null) {
                upload.cancel();
            }

            photoView.switchToScreen();
            MainProxy.sharedState.resume(TalkingFriendsApplication.getInstance());

            break;

        case SHARE:
            photoView.showProgress();
            photoView.resumePhoto();
            photoView.getUploadProgress().reset();
            main.getTopLevelLayout().setKeepScreenOn(true);

            // The callback keeps this controller and the screen so it can reach the uploader, the
            // handler and the dialogs later.
            PhotoUploadCallback uploadCallback = new PhotoUploadCallback(this, photoView);
            upload = new PhotoUploader(activity);
            try {
                // Arguments are evaluated left to right, so the funny photo is saved first and
                // each save takes the next sequence number. For example, a stored 4 gives funny
                // _5.jpg and normal _6.jpg and leaves 6 stored.
                upload.startUpload(saveFunnyPhoto(), saveNormalPhoto(), uploadCallback);
            } catch (RuntimeException e) {
                photoView.showErrorDialog(null, main.getString(R.string.error));
                e.printStackTrace();
            }

            long currentTime = System.currentTimeMillis();
            // Elapsed seconds from the media manager's recorded start time to now.
            float captureTime = (currentTime - main.getMediaManager().consumeStartTime()) / 1000f;
            long logCaptureTime = -1;
            // Times under one second log -1. Otherwise the base-2 log is rounded: 5 s gives about
            // 2.32 and is logged as 2, and 12 s gives about 3.58 and is logged as 4.
            if (captureTime >= 1) {
                logCaptureTime = Math.round(Math.log(captureTime) / Math.log(2));
            }
            Analytics.logEvent("PhotoSent", "retakesCount", retakesCount,
                    "log2captureTime", logCaptureTime);
            retakesCount = -1;

            SharedPreferences pref = TalkingFriendsApplication.getInstance().getSharedPreferences(
                            TalkingFriendsApplication.getInstance().getPrefsName(), 0);
            // FirstPhotoSent is logged only while photosShared is unset, and the flag is then set
            // so later sends skip it. numSessions reads as 1 if it was never stored.
            if (pref.getBoolean("photosShared", false) == false) {
                int numSessions = pref.getInt("numSessions", 1);
                Analytics.logEvent("FirstPhotoSent",
                        "numberOfSessionBeforeSend", numSessions);
            }
            pref.edit().putBoolean("photosShared", true).commit();

            break;

        case AFTER_ERROR:
            photoView.hideProgress();
            photoView.pausePhoto();
            break;

        default:
            // Receives any PhotoAction that has no case above.
            unknownAction(action, callerState);
        }
    }

    // -- Setters -------------------------------------------------------------
    public final void setPhotoView(PhotoUserScreen photoView) {
        this.photoView = photoView;
    }

    // -- Helpers -------------------------------------------------------------
    private File saveFunnyPhoto() {
        Bitmap bitmap = photoView.getPhotoView().getFunnyBitmap();
        File output = null;

        SharedPreferences p = main.getSharedPreferences(main.getPrefsName(), 0);

        // Sequence numbers start at 1: a missing key reads as 0 and is incremented before use,
        // which gives names such as SMYT_<device id>_1.jpg.
        int currentSequence = (p.getInt("photoSequence", 0));
        currentSequence++;

        // When the enabled flag is set, the file goes under the app's internal files directory.
        // Otherwise it goes under the app-data folder on external storage.
        if (!ShowMeYourTongueApplication.enabled) {
            output = new File(
                    Environment.getExternalStorageDirectory(),
                    "/Android/data/" + main.getPackageName() + "/files/photos" + "/SMYT_"
                            + CommonUtils.getDeviceId(main) + "_" + currentSequence + ".jpg");
        } else {
            output = new File(main.getApplication().getFilesDir().getAbsolutePath()
                    + "/files/photos" + "/SMYT_" + CommonUtils.getDeviceId(main) + "_"
                    + currentSequence + ".jpg");
        }

        // A leftover file with the same name is replaced.
        if (output.exists()) {
            output.delete();
        }
        // Creates the photos directory on first use. If the directory cannot be created, opening
        // the stream below fails.
        output.getParentFile().mkdirs(); 

        FileOutputStream oStream;
        try {
            oStream = new FileOutputStream(output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Checked exceptions are rethrown unchecked, so SHARE's catch shows the error dialog.
            throw new RuntimeException(e.getMessage());
        }

        // The sequence is stored only after the file has opened, so a failed open does not use up
        // a number.
        p.edit().putInt("photoSequence", currentSequence).commit();
        writeScaledJpeg(bitmap, oStream);
        return output;
    }

    // Writes the bitmap scaled to 360x480 as a JPEG and closes the stream.
    private static void writeScaledJpeg(Bitmap bitmap, FileOutputStream oStream) {
        try {
            // Ignores the source aspect ratio and encodes at quality 60. The scaled copy is not
            // kept.
            Bitmap.createScaledBitmap(bitmap, 360, 480, true).compress(
                    Bitmap.CompressFormat.JPEG, 60, oStream);
        } finally {
            // Closes the stream even if scaling or compression throws. A failed close also becomes
            // a RuntimeException.
            try {
                oStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    /**
     * Same steps as saveFunnyPhoto, applied to the normal bitmap. Because it is called second, it
     * takes the following sequence number.
     */
    private File saveNormalPhoto() {
        Bitmap bitmap = photoView.getPhotoView().getNormalBitmap();
        File output = null;

        SharedPreferences p = main.getSharedPreferences(main.getPrefsName(), 0);

        int currentSequence = (p.getInt("photoSequence", 0));
        currentSequence++;

        if (!ShowMeYourTongueApplication.enabled) {
            output = new File(
                    Environment.getExternalStorageDirectory(),
                    "/Android/data/" + main.getPackageName() + "/files/photos" + "/SMYT_"
                            + CommonUtils.getDeviceId(main) + "_" + currentSequence + ".jpg");
        } else {
            output = new File(main.getApplication().getFilesDir().getAbsolutePath()
                    + "/files/photos" + "/SMYT_" + CommonUtils.getDeviceId(main) + "_"
                    + currentSequence + ".jpg");
        }

        if (output.exists()) {
            output.delete();
        }
        output.getParentFile().mkdirs(); 

        FileOutputStream oStream;
        try {
            oStream = new FileOutputStream(output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        p.edit().putInt("photoSequence", currentSequence).commit();
        writeScaledJpeg(bitmap, oStream);
        return output;
    }

    // -- State callbacks -----------------------------------------------------
    @Override
    public final void onEnter(State callerState) {
        super.onEnter(callerState);
        // Registering here and removing in onExit means event -6 reaches this controller only
        // while the state is entered.
        photoView.getStateStore().addListener(-6, this);
    }

    @Override
    public final void onExit(State callerState) {
        super.onExit(callerState);
        // The id must match the one registered in onEnter.
        photoView.getStateStore().removeListener(-6,
                this);
    }

    // -- EventListener -------------------------------------------------------
    @Override
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
        case -6:
            // If no upload was ever started there is nothing to cancel, and the screen is left as
            // it is.
            if (upload != null) {
                upload.cancel();

                photoView.hideProgress();
                photoView.pausePhoto();
            }
            break;

        default:
            // Only -6 is registered, so any other id means the listener was registered wrongly.
            throw new IllegalArgumentException("Unknown eventId=" + eventId);
        }
    }

    /**
     * Null until the first SHARE.
     */
    public final PhotoUploader getUpload() {
        return upload;
    }
}
