/*
 * Background job that LikesState starts on LIKE. It posts the last liker picture's URI through
 * SmytApiClient and then saves that picture in PhotoDatabase.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import com.ixtenix.showmeyourtongue.PhotoDatabase;
import com.ixtenix.showmeyourtongue.photo.likes.model.LikeInfo;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class SaveLikerPictureTask implements Runnable {
    final LikesState owner;
    final LikeInfo likeData;

    SaveLikerPictureTask(LikesState likesState, LikeInfo likeInfo) {
        this.owner = likesState;
        this.likeData = likeInfo;
    }

    @Override
    public final void run() {
        String likerUri = likeData.getData().getLastLikerPicture().getUri();
        // Both steps share one try block, so if the post throws, the picture is not saved. Any
        // exception is only printed, and by then the likes screen has already moved on.
        try {
            SmytApiClient.postLikeData(TalkingFriendsApplication.getContext(), likerUri);
            PhotoDatabase db = new PhotoDatabase(TalkingFriendsApplication.getContext());
            db.saveLikedPicture(likeData.getData().getLastLikerPicture());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
