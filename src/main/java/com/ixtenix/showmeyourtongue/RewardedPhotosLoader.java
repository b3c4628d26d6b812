/*
 * Coordinates the background work of the likes and rewarded-photo flow for the Main activity. It
 * owns one loader thread running PhotoListLoader, a single-thread executor of LikesFetchTask jobs,
 * the four picture download threads those jobs start, and a handler-driven WaitForPhotosTask poll.
 * Worker threads report through the volatile flags here, which the poll and LikesFetchTask read.
 * Events -2 and -6 from the activity's data manager tear it all down: threads are interrupted,
 * queued fetches cancelled, the poll ended through the finished flag and the splash progress
 * hidden.
 */
package com.ixtenix.showmeyourtongue;

import android.view.View;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.upload.PhotoUploader;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RewardedPhotosLoader implements EventListener {

    Main activity;

    PhotoUploader photoLoader;
    List<SmytPicture> pictures;

    /**
     * Created lazily by fetchLikes and dropped on teardown; it is single-threaded, so fetches run
     * one at a time in submit order.
     */
    ExecutorService executor = null;
    /**
     * The poll currently scheduled; it is kept so startWaiting can remove it and WaitForPhotosTask
     * can re-post the same instance.
     */
    Runnable waitRunnable;
    /**
     * Milliseconds between polls, and also the step by which waitingTime grows.
     */
    long pollInterval = 200;
    /**
     * Elapsed poll time in milliseconds; startWaiting resets it, and WaitForPhotosTask stops
     * polling at 60 seconds.
     */
    long waitingTime;

    private Thread loaderThread;
    private final EventBus eventManager;

    /**
     * True only while startWaiting runs; fetchLikes ignores calls in that window.
     */
    private volatile boolean stopped;
    /**
     * Set by teardown to end the poll; cleared by startWaiting.
     */
    private volatile boolean finished;
    private volatile boolean rewardedDownloadFailed;

    private boolean dialogPending;

    /** Set when a likes fetch has ended; cleared when a new one is queued or by clearBusy. */
    private volatile boolean busy;

    /**
     * The rewarded flag from the last non-null likes response; it is kept across fetches that get
     * no response.
     */
    boolean rewarded;

    volatile boolean photosDownloaded;
    /**
     * Per-fetch success flag: LikesFetchTask resets it to true, and any failing download thread
     * clears it.
     */
    volatile boolean imagesReady;
    /**
     * Futures of queued fetches, kept so teardown can cancel them; null until the first fetch and
     * after teardown.
     */
    private LinkedList<Future<?>> submittedTasks;

    /**
     * The latest download thread for each picture slot; it is replaced for each like entry and
     * interrupted on teardown.
     */
    Thread likedThread;
    Thread likedSecondaryThread;
    Thread likerThread;
    Thread likerSecondaryThread;

    /**
     * Registers for events -2 and -6 only; onEvent throws on any other id.
     */
    public RewardedPhotosLoader(Main activity) {
        this.activity = activity;

        eventManager = activity.getDataManager();
        eventManager.addListener(-2, this);
        eventManager.addListener(-6,
                this);
    }

    /**
     * Replaces any running loader thread with a new PhotoListLoader thread. Photos are marked not
     * downloaded first, so waiters don't take the previous result as current.
     */
    public void startLoading() {
        setPhotosDownloaded(false);

        PhotoListLoader photoListLoader = new PhotoListLoader(this);
        if (loaderThread != null){
            loaderThread.interrupt();
        }

        loaderThread = new Thread(photoListLoader, getClass().getSimpleName());
        loaderThread.start();
    }

    /**
     * Starts a fresh load and a new poll after pollInterval. It clears the failure flag, resets
     * finished and waitingTime, and removes any pending poll so only one WaitForPhotosTask chain
     * runs.
     */
    public void startWaiting() {
        stopped = true;

        setRewardedDownloadFailed(false);

        startLoading();

        finished = false;
        waitingTime = 0;
        if (waitRunnable != null) {
            activity.getHandler().removeCallbacks(waitRunnable);
        }
        waitRunnable = new WaitForPhotosTask(this, true);

        activity.getHandler()
                .postDelayed(waitRunnable, pollInterval);

        stopped = false;
    }

    /**
     * Queues a LikesFetchTask and clears busy, so isBusy turns true again only when a queued fetch
     * ends.
     */
    public void fetchLikes(boolean refresh, boolean showResults) {
        if (!stopped) {
            LikesFetchTask likesFetchTask = new LikesFetchTask(this, refresh, showResults);

            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                submittedTasks = new LinkedList<Future<?>>();
            }
            busy = false;
            submittedTasks.add(executor.submit(likesFetchTask));
        }
    }

    /** True once a likes fetch was queued in this session (until pause stops the fetches). */
    public boolean hasSession() {
        return submittedTasks != null && !submittedTasks.isEmpty();
    }

    /** True when the last queued likes fetch has ended. */
    public boolean isBusy() {
        return busy;
    }

    public void clearBusy() {
        busy = false;
    }

    void setBusy() {
        busy = true;
    }

    public boolean hasPictures() {
        return pictures != null && !pictures.isEmpty();
    }

    public boolean hasNewPictures() {
        return isPhotosDownloaded();
    }


    public void interruptLoading() {
        if (loaderThread != null){
            loaderThread.interrupt();
        }
    }

    public boolean isDialogPending() {
        return dialogPending;
    }

    public void setDialogPending(boolean dialogPending) {
        this.dialogPending = dialogPending;
    }

    public synchronized boolean isPhotosDownloaded() {
        return photosDownloaded;
    }

    public synchronized void setPhotosDownloaded(boolean photosDownloaded) {
        this.photosDownloaded = photosDownloaded;
    }

    public synchronized boolean isRewardedDownloadFailed() {
        return rewardedDownloadFailed;
    }

    public synchronized void setRewardedDownloadFailed(
            boolean rewardedDownloadFailed) {
        this.rewardedDownloadFailed = rewardedDownloadFailed;
    }

    public List<SmytPicture> getPictures() {
        return pictures;
    }

    /**
     * Blocks the calling thread, checking every 200 ms for the photo list, and returns true once
     * it is downloaded. It returns false if the loader thread is interrupted, after 20 seconds
     * (100 sleeps), or if sleeping throws; in the last two cases it also interrupts the session
     * manager's loader thread and clears the downloaded flag. startLoading must have run first,
     * because loaderThread is dereferenced.
     */
    boolean waitForPhotos() {

        // A local counter, separate from the poll's waitingTime field.
        int waitingTime = 0;
        if (!isPhotosDownloaded()) {

            while (!isPhotosDownloaded()) {
                try {

                    if (loaderThread.isInterrupted()) {
                        return false;
                    }

                    waitingTime += 200;

                    Thread.sleep(200);

                    if (waitingTime >= 20 * 1000) {

                        RewardedPhotosLoader manager = activity
                                .getSessionManager();
                        if (manager.loaderThread != null) {
                            manager.loaderThread.interrupt();
                        }
                        setPhotosDownloaded(false);
                        return false;
                    }
                    new StringBuilder().append("waiting... waitingTime: ").append(waitingTime);
                } catch (Exception e) {
                    e.printStackTrace();

                    RewardedPhotosLoader manager = activity.getSessionManager();
                    if (manager.loaderThread != null){
                        manager.loaderThread.interrupt();
                    }
                    setPhotosDownloaded(false);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onEvent(int eventId, Object param) {
        switch (eventId) {
            case -6:
            case -2:
                // Only a started load is marked failed, and that also stops a running poll through
                // isRewardedDownloadFailed.
                if (loaderThread != null) {
                    loaderThread.interrupt();
                    setPhotosDownloaded(false);
                    dialogPending = false;

                    setRewardedDownloadFailed(true);
                }

                if (photoLoader != null) {
                    photoLoader.cancelPhotoDownloads();
                }

                finished = true;
                activity.findViewById(R.id.splashProgress).setVisibility(View.GONE);

                dialogPending = false;

                // Nulling the executor lets the next fetchLikes create a fresh one; cancel(true)
                // interrupts a running fetch, whose interrupt checks then stop it.
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                    for (Future<?> future : submittedTasks) {
                        future.cancel(true);
                    }
                    submittedTasks = null;
                }

                // The download threads run outside the executor, so they are interrupted
                // separately.
                if (likedThread != null) {
                    likedThread.interrupt();
                }

                if (likedSecondaryThread != null) {
                    likedSecondaryThread.interrupt();
                }

                if (likerThread != null) {
                    likerThread.interrupt();
                }

                if (likerSecondaryThread != null) {
                    likerSecondaryThread.interrupt();
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown eventId="+eventId);
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
