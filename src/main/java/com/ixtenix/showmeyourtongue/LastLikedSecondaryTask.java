/*
 * Downloads the last liked picture's secondary URI to the given path, passing true as the flag.
 * Any exception clears the loader's imagesReady, which LikesFetchTask checks after joining all
 * four download threads.
 */
package com.ixtenix.showmeyourtongue;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfo;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;

final class LastLikedSecondaryTask implements Runnable {
    final LikesFetchTask task;
    final SmytUserInfo smytUserInfo;
    final String likedSecondary;

    LastLikedSecondaryTask(LikesFetchTask task, SmytUserInfo smytUserInfo, String likedSecondary) {
        this.task = task;
        this.smytUserInfo = smytUserInfo;
        this.likedSecondary = likedSecondary;
    }

    @Override
    public void run() {
        try {
            SmytApiClient.downloadMaskedPhoto(smytUserInfo
                            .getLastLikedPicture().getSecondaryUri(),
                    likedSecondary, true);
        } catch (Exception e) {
            task.owner.imagesReady = false;
            e.printStackTrace();
        }
    }
}
