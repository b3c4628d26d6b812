/*
 * Fetches like data on the loader's single-thread executor and downloads four pictures per
 * returned entry on parallel threads. Each completed entry is stored in the likes screen and the
 * photo database, and then a follow-up task may be posted to the activity's handler. The task also
 * decides whether the rewarded photo list must load, by setting the loader's dialog-pending flag
 * and starting PhotoListLoader. Interruption is checked between blocking steps, so cancelling the
 * future stops the fetch without posting anything. The stored likesCount preference is both the
 * query sent to the server and the baseline that picks the follow-up.
 */
package com.ixtenix.showmeyourtongue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.imageloader.DebugLog;
import com.ixtenix.showmeyourtongue.photo.likes.model.LikeInfo;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfo;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfoResponse;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.List;

final class LikesFetchTask implements Runnable {
    final RewardedPhotosLoader owner;

    /**
     * When true, the server is queried without the stored count, and LikesResultTask is posted
     * whenever entries arrive.
     */
    final boolean refresh;
    /**
     * When false, only LikesResultTask can be posted, and it then flushes likes; the rewarded
     * dialog, retry, continue and fallback paths all require it.
     */
    final boolean showResults;

    LikesFetchTask(RewardedPhotosLoader owner, boolean refresh, boolean showResults) {
        this.owner = owner;
        this.refresh = refresh;
        this.showResults = showResults;
    }

    @Override
    public void run() {
        try {
            runFetch();
        } finally {
            // setBusy sits in finally so isBusy reports the fetch as ended on every exit,
            // including early returns, interrupts and exceptions.
            owner.setBusy();
        }
    }

    private void runFetch() {
        try {
            // Reset before any download starts; the download tasks only ever clear it, so false
            // after the joins means one of them failed.
            owner.imagesReady = true;
            MainProxy application = TalkingFriendsApplication.getInstance();
            SharedPreferences pref = application.getSharedPreferences(
                    application.getPrefsName(), Context.MODE_PRIVATE);
            int localLikes = pref.getInt("likesCount", 0);

            // Example: with 12 stored likes the query argument is "12"; a refresh passes null
            // instead.
            String url = refresh ? null : String.valueOf(localLikes);

            // Cancelling the future with interruption ends the fetch at checks like this one,
            // before any follow-up is posted.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            SmytUserInfoResponse smytUserInfoResponse = SmytApiClient
                    .getLikesData(application, url);

            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // A null response keeps the previous rewarded value.
            if (smytUserInfoResponse != null) {
                new StringBuilder().append("isRewarded ").append(smytUserInfoResponse.isRewarded());
                owner.rewarded = smytUserInfoResponse.isRewarded();
            }

            // The rewarded photo list is loaded only when a dialog will be shown.
            owner.setDialogPending(owner.rewarded && showResults);
            owner.setPhotosDownloaded(false);
            if (owner.isDialogPending()) {
                owner.startLoading();
            }

            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            if (smytUserInfoResponse != null
                    && smytUserInfoResponse.smytUserInfo.size() > 0) {

                List<SmytUserInfo> smytUserInfos = smytUserInfoResponse.smytUserInfo;
                // Ends as the like count of the last non-null entry; after the loop it is compared
                // with localLikes to choose the follow-up.
                int currentLikeCount = localLikes;
                for (SmytUserInfo smytUserInfo : smytUserInfos) {

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    if (smytUserInfo != null) {
                        currentLikeCount = Integer.valueOf(smytUserInfo.getUser().getLikeCount());

                        // The global counter gives consecutive entries separate "likes/<n>/"
                        // folders, and the names "0" to "3" separate the four files inside one.
                        ++ShowMeYourTongueApplication.counter;
                        String counter = String
                                .valueOf(ShowMeYourTongueApplication.counter);
                        final String LIKED = "likes/" + counter + "/";
                        final String liked = SmytApiClient.getPhotoJpgPath(
                                "0", LIKED);
                        final String likedSecondary = SmytApiClient
                                .getPhotoJpgPath("1", LIKED);
                        final String liker = SmytApiClient.getPhotoJpgPath(
                                "2", LIKED);
                        final String likerSecondary = SmytApiClient
                                .getPhotoJpgPath("3", LIKED);

                        Runnable lastLiked = new LastLikedImageTask(this, smytUserInfo, liked);

                        // Each slot's previous thread is interrupted before being replaced, so the
                        // loader tracks only the newest download per slot.
                        if (owner.likedThread != null) {
                            owner.likedThread.interrupt();
                        }
                        owner.likedThread = new Thread(lastLiked,
                                getClass().getSimpleName());
                        owner.likedThread.start();

                        Runnable lastLikedSecondary = new LastLikedSecondaryTask(this, smytUserInfo, likedSecondary);

                        if (owner.likedSecondaryThread != null) {
                            owner.likedSecondaryThread.interrupt();
                        }
                        owner.likedSecondaryThread = new Thread(lastLikedSecondary,
                                getClass().getSimpleName());
                        owner.likedSecondaryThread.start();

                        Runnable lastLiker = new LastLikerImageTask(this, smytUserInfo, liker);

                        if (owner.likerThread != null) {
                            owner.likerThread.interrupt();
                        }
                        owner.likerThread = new Thread(lastLiker, getClass()
                                .getSimpleName());
                        owner.likerThread.start();

                        Runnable lastLikerSecondary = new LastLikerSecondaryTask(this, smytUserInfo, likerSecondary);

                        if (owner.likerSecondaryThread != null) {
                            owner.likerSecondaryThread.interrupt();
                        }

                        owner.likerSecondaryThread = new Thread(lastLikerSecondary, getClass().getSimpleName());

                        owner.likerSecondaryThread.start();

                        // All four downloads must finish before the entry is recorded; join throws
                        // InterruptedException if this thread is cancelled, which is handled
                        // below.
                        owner.likedThread.join();
                        owner.likedSecondaryThread.join();
                        owner.likerThread.join();
                        owner.likerSecondaryThread.join();

                        if (!owner.imagesReady) {
                            // Caught by the generic handler, which abandons the remaining entries
                            // and posts FallbackLikesTask when showResults is set.
                            throw new Exception("image not downloaded succesfully");
                        }

                        LikeInfo likeInfo = new LikeInfo(smytUserInfo, liked,
                                likedSecondary, liker, likerSecondary, counter);
                        PhotoDatabase photoDatabase = new PhotoDatabase(
                                TalkingFriendsApplication.getInstance());
                        photoDatabase.saveReceivedUrl(smytUserInfo
                                .getLastLikerPicture().getUri());

                        // The shared picture list is locked while adding, and RefreshLikesTask is
                        // sent to the UI thread so the visible count follows.
                        synchronized (owner.activity.getLikesScreen().getPictures()) {
                            owner.activity.getLikesScreen().getPictures().add(likeInfo);

                            owner.activity.runOnUiThread(new RefreshLikesTask(this));
                        }

                        DebugLog.debug("likeStack: "
                                + owner.activity.getLikesScreen().getPictures().size());

                        // put currents count in cache if we were succesfull
                        int currentLikesCount = Integer.valueOf(smytUserInfo.getUser().getLikeCount());

                        // The count is stored after each completed entry, so a later failure keeps
                        // the progress of entries already saved.
                        TalkingFriendsApplication.getInstance()
                                .getSharedPreferences(TalkingFriendsApplication.getInstance().getPrefsName(), Context.MODE_PRIVATE)
                                .edit().putInt("likesCount", currentLikesCount).commit();

                    }
                }

                // Example: with 5 stored likes and a last entry reporting 7, LikesResultTask is
                // posted. If it reported 5 on a non-refresh fetch, ContinueLikesTask is posted,
                // and only when showResults is set.
                if (refresh || localLikes != currentLikeCount) {
                    owner.activity.getHandler().post(new LikesResultTask(this));
                } else {
                    if (showResults) {
                        owner.activity.getHandler().post(new ContinueLikesTask(this));
                    }
                }

                return;
            } else if (owner.isDialogPending()) {
                owner.waitForPhotos();

                owner.activity.getHandler().post(new RetryLikesTask(this));
                return;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, so a cancelled fetch posts nothing.
            Thread.currentThread().interrupt();
            return;
        } catch (Exception e) {
            // Other failures, including a like count string that Integer.valueOf cannot parse, are
            // logged and end in the fallback below.
            e.printStackTrace();
        }

        // Reached after a caught failure, or when no entries came back and no dialog is pending.
        if (showResults) {
            owner.activity.getHandler().post(new FallbackLikesTask(this));
        }
    }
}
