/*
 * Downloads the last liked picture's primary URI to the given path, passing true as the flag. Any
 * exception clears the loader's imagesReady, which LikesFetchTask checks after joining all four
 * download threads.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfo;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;

final class LastLikedImageTask implements Runnable {
    final LikesFetchTask task;
    final SmytUserInfo smytUserInfo;
    final String liked;

    LastLikedImageTask(LikesFetchTask task, SmytUserInfo smytUserInfo, String liked) {
        this.task = task;
        this.smytUserInfo = smytUserInfo;
        this.liked = liked;
    }

    @Override
    public void run() {
        try {
            SmytApiClient.downloadMaskedPhoto(smytUserInfo
                            .getLastLikedPicture().getUri(), liked,
                    true);
        } catch (Exception e) {
            task.owner.imagesReady = false;
            e.printStackTrace();
        }
    }
}
