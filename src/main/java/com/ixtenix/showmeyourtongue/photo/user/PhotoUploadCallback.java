/*
 * Relays the uploader's progress and outcome to the photo screen. Progress moves the bar, success
 * posts a slide-out and starts the rewarded photo load, and errors show a dialog that depends on
 * network availability.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.content.Context;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;

final class PhotoUploadCallback implements
        com.ixtenix.talkingfriends.upload.UploadCallback {

    final PhotoSessionController owner;
    final PhotoUserScreen screen;

    PhotoUploadCallback(PhotoSessionController owner, PhotoUserScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public final void onSuccess(Void result) {
        // Success does nothing unless main reports that it can return to root.
        if (owner.main.canReturnToRoot()) {
            // The slide-out is posted to main's handler instead of being run inside the callback.
            owner.main.getHandler().post(new UploadCompleteTask(this));
            owner.upload.startRewardedPhotoLoad();
        }
    }

    @Override
    public final void onStart() {
        screen.getUploadProgress().setProgress(0);
    }

    @Override
    public final void onProgress(int progress) {
        new StringBuilder().append("upload(): onProgressChange(): progress = ")
                .append(progress);

        // Exceptions from the progress bar are printed and swallowed, not passed back to the
        // uploader.
        try {
            screen.getUploadProgress().setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Exception e) {
        // With no network it shows a titled no-internet dialog. Otherwise it shows the generic
        // not-uploaded message.
        if (CommonUtils.isNetworkAvailable((Context) owner.main) == false) {
            screen.showErrorDialog(owner.main.getString(R.string.no_internet_title),
                    owner.main.getString(R.string.no_internet_message));
        } else {
            screen.showErrorDialog(null, owner.main.getString(R.string.not_uploaded));
        }
    }

}
