/*
 * Downloads the last liker picture's primary URI to the given path, passing false as the flag. Any
 * exception clears the loader's imagesReady, which LikesFetchTask checks after joining all four
 * download threads.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfo;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;

final class LastLikerImageTask implements Runnable {
    final LikesFetchTask task;
    final SmytUserInfo smytUserInfo;
    final String liker;

    LastLikerImageTask(LikesFetchTask task, SmytUserInfo smytUserInfo, String liker) {
        this.task = task;
        this.smytUserInfo = smytUserInfo;
        this.liker = liker;
    }

    @Override
    public void run() {
        try {
            SmytApiClient.downloadMaskedPhoto(smytUserInfo
                            .getLastLikerPicture().getUri(), liker,
                    false);
        } catch (Exception e) {
            task.owner.imagesReady = false;
            e.printStackTrace();
        }
    }
}
