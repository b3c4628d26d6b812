/*
 * State that drives the likes screen. onAction handles the LikeAction values coming from the view.
 * finishLike drops the shown picture and then either shows the next one or leaves the screen. How
 * it leaves depends on the session manager: with no session it opens the main screen at once, with
 * a busy session it posts LikeDismissTask, and otherwise it starts LikeWaitTask polling.
 * setLikeStack must be called before any CLOSE or LIKE, since both use likeStack.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.app.Activity;

import com.ixtenix.imageloader.DebugLog;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.likes.model.LikeInfo;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;

import org.springframework.util.Assert;

public final class LikesState extends State {
    private boolean didLike;
    LikesController likeStack;
    /**
     * True while LikeWaitTask polls; onAction drops every action until the task clears it.
     */
    boolean waiting;
    Runnable waitRunnable;
    Main main;
    /**
     * Milliseconds of delay scheduled so far by LikeWaitTask; waitDelay is the step between polls.
     */
    long waitingTime;
    long waitDelay = 200L;
    private Activity activity;

    public LikesState(Main main) {
        this.main = main;
        this.activity = main;
    }

    @Override
    public final void onAction(Action action, Object data, State callerState) {
        // Accepts only actions fired with no caller or fired by this state itself.
        Assert.state(callerState == null || callerState == this, "Illegal callerState: " + callerState);
        if (!waiting) {
            switch ((LikeAction) action) {
                case START:
                    waiting = false;
                    didLike = false;
                    MainProxy.sharedState.reset();
                    break;
                case CLOSE:
                    finishLike();
                    break;
                case LIKE:
                    didLike = true;
                    // The picture list is locked, as in ReportHoldListener, so the first entry
                    // read here and its deletion in finishLike happen together. The network and
                    // database work runs on a new thread and does not hold up the screen.
                    synchronized (likeStack.getPictures()) {
                        LikeInfo likeData = (LikeInfo) likeStack.getPictures().get(0);
                        Runnable task = new SaveLikerPictureTask(this, likeData);
                        new Thread(task).start();
                        finishLike();
                    }
                    break;
                default:
                    unknownAction(action, callerState);
                    break;
            }
        }
    }

    private void finishLike() {
        // Logs whether the finished picture was liked, then resets the flag for the next one.
        Analytics.logEvent("LikeViewShown", "didLike", didLike);
        didLike = false;

        synchronized (likeStack.getPictures()) {
            likeStack.deleteSelectedPicture();
            // While pictures remain, the first one becomes selected and the view is refreshed;
            // otherwise the screen is left.
            if (likeStack.getPictures().size() > 0) {
                likeStack.selectFirstPicture();
                likeStack.updateView();
            } else {
                if (!main.getSessionManager().hasSession()) {
                    likeStack.openMainScreen();
                    MainProxy.sharedState.setContext(TalkingFriendsApplication.getContext());
                    this.main.getMediaManager().showMainScreen();
                } else {
                    if (!main.getSessionManager().isBusy()) {
                        likeStack.prepareLikesView();
                        // Set before the first poll is posted, so actions arriving during the wait
                        // are dropped.
                        waiting = true;
                        waitingTime = 0;
                        waitRunnable = new LikeWaitTask(this);
                        main.getHandler().postDelayed(waitRunnable, waitDelay);
                    } else {
                        main.getHandler().post(new LikeDismissTask(this));
                    }
                }
            }
        }
        DebugLog.log("likeStack: " + likeStack.getPictures().size());
    }

    public final void setLikeStack(LikesController likeStack) {
        this.likeStack = likeStack;
    }
}
