/*
 * Loads the rewarded picture list on its own thread through a new PhotoUploader, and retries once
 * after cancelling that uploader's downloads if the first attempt throws. If the retry also fails,
 * it marks the download as failed so the WaitForPhotosTask poll stops.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.showmeyourtongue.upload.PhotoUploader;

final class PhotoListLoader implements Runnable {
    final RewardedPhotosLoader owner;

    int state;
    int retries;

    PhotoListLoader(RewardedPhotosLoader owner) {
        this.owner = owner;
        state = 2;
        retries = 0;
    }

    private void loadPhotos() {
        owner.pictures = owner.photoLoader.fetchRewardedPictures();
        // An interrupted loader has been replaced or torn down, so it must not report success.
        if (!Thread.currentThread().isInterrupted()) {
            owner.setPhotosDownloaded(true);
        }
    }

    @Override
    public void run() {
        try {
            owner.photoLoader = new PhotoUploader(owner.activity);

            try {
                loadPhotos();
            } catch (Exception e) {
                e.printStackTrace();
                owner.photoLoader.cancelPhotoDownloads();
                loadPhotos();
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.setPhotosDownloaded(false);
            owner.setRewardedDownloadFailed(true);
        }
    }
}
