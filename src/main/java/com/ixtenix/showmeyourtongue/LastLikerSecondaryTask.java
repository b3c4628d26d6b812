/*
 * Downloads the last liker picture's secondary URI to the given path, passing false as the flag.
 * Any exception clears the loader's imagesReady, which LikesFetchTask checks after joining all
 * four download threads.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfo;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;

final class LastLikerSecondaryTask implements Runnable {
    final LikesFetchTask task;
    final SmytUserInfo smytUserInfo;
    final String likerSecondary;

    LastLikerSecondaryTask(LikesFetchTask task, SmytUserInfo smytUserInfo, String likerSecondary) {
        this.task = task;
        this.smytUserInfo = smytUserInfo;
        this.likerSecondary = likerSecondary;
    }

    @Override
    public void run() {
        try {
            SmytApiClient.downloadMaskedPhoto(smytUserInfo
                            .getLastLikerPicture().getSecondaryUri(),
                    likerSecondary, false);
        } catch (Exception e) {
            task.owner.imagesReady = false;
            e.printStackTrace();
        }
    }
}
