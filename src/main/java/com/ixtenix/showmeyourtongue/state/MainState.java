/*
 * Main screen state of the state machine. Entering it shows the camera view, exiting hides it, and
 * onAction maps numeric actions to dialogs, photo capture and camera scene starts. After a session
 * reset, what happens next depends on prefs values: a missing userGender opens dialog 1,
 * photosShared false opens dialog 5, and otherwise news or the camera scene follows. The other
 * public methods are steps that other screens call as the session moves on; start and onClose
 * bracket the first-session photos, which are tracked in firstSessionPhotos.
 */
package com.ixtenix.showmeyourtongue.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.scene.CameraScene;
import com.ixtenix.showmeyourtongue.camera.control.Preview;
import com.ixtenix.showmeyourtongue.faceprocessing.FaceBitmapPair;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.EventListener;

import org.springframework.util.Assert;

public final class MainState extends com.ixtenix.statemachine.State implements EventListener {
    private final Main main;
    /**
     * Cached at construction and used only by case 6003's camera check; other paths fetch the
     * scene anew from the camera manager.
     */
    private CameraScene manager;

    public boolean started;

    private boolean firstSessionPhotos;

    /**
     * -1 marks "no start time" for both onEnter and consumeStartTime.
     */
    private long startTime = -1;

    public MainState(Main main) {

        this.main = main;
        this.manager = main.getCameraManager().getCameraScene();
    }

	@Override
	public final void onEnter(Integer evt, com.ixtenix.statemachine.State stateFrom) {
        super.onEnter(evt, stateFrom);
        main.getCameraManager().show();
        // Re-entering keeps the first recorded time until consumeStartTime resets it; for example,
        // enter at 1000, exit, enter at 5000, and the stored value is still 1000.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onExit(Integer evt, com.ixtenix.statemachine.State stateTo) {
        super.onExit(evt, stateTo);
        main.getCameraManager().hide();
    }

    @Override
    public final com.ixtenix.statemachine.State onAction(int action) {
        new StringBuilder().append("onAction called action ").append(action);
        switch (action) {
        case -1:
            // Action -1 counts a session: numSessions is read, incremented and committed before
            // any dialog is chosen, so 0 becomes 1 on the first run, which
            // showReceivedPicturesOnFirstSession checks for.
            main.getUserSession().startWaiting();
            main.resetMainScreen();
            main.getTopLevelLayout().setKeepScreenOn(false);
            SharedPreferences settings = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), Context.MODE_PRIVATE);
            String gender = settings.getString("userGender", null);
            int numSessions = settings.getInt("numSessions", 0);
            numSessions++;
            SharedPreferences.Editor numSessionsEditor = settings.edit();
            numSessionsEditor.putInt("numSessions", numSessions);
            numSessionsEditor.commit();
            boolean photosShared = settings.getBoolean("photosShared", false);
            // Gender comes before sharing: with no gender, dialog 1 opens even if photos were
            // never shared.
            if (gender == null) {
                main.showDialogById(1);
            } else if (!photosShared) {
                main.showDialogById(5);
            } else {
                // a shown prompt ends the action here, without the session refresh below
                if (main.getUserSession().canShowNews(false) && main.showDialogById(-2) != null) {
                    return this;
                }
                main.getCameraManager().getCameraScene().start();
            }
            // Likes are fetched whenever photos were shared and restricted mode is off, whichever
            // dialog was chosen, except when the news branch returned early.
            if (photosShared && !TalkingFriendsApplication.isRestrictedMode(main)) {
                main.getSessionManager().fetchLikes(false, false);
            }
            return this;
        case -2:
            // Action -2 resets like -1 but neither counts a session nor starts the camera; it only
            // picks dialog 1 or, if news is allowed, dialog -2.
            main.getUserSession().startWaiting();
            main.resetMainScreen();
            gender = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), Context.MODE_PRIVATE).getString("userGender", null);
            if (gender == null) {
                main.showDialogById(1);
            } else if (main.getUserSession().canShowNews(false)) {
                main.showDialogById(-2);
            }
            return this;
        case -3:
            // fall through
        case -5:
            return this;
        case 3001:
            // While paused, the result is left in the face processor rather than taken.
            if (!main.isPaused()) {
                FaceBitmapPair facePair = Preview.getFaceProcessor().takeResult();
                main.getPhotoUserScreen().setImageBitmaps(facePair.normalFace, facePair.funnyFace);
                main.showDialogById(2);
            }
            return this;

        case 6001:
            main.showDialogById(-1);
            return this;
        case 6002:
            // Dialog -3 opens when no grid URL exists or the network is up; only a grid URL with
            // no network leads to createDialog(-8).
            if ((GridManager.getGridHtmlUrl(main) == null || CommonUtils.isNetworkAvailable((Context) main))) {
                main.showDialogById(-3);
            } else {
                main.createDialog(-8);
            }
            return this;
        case 6003:
            // Capture is requested only if the cached scene has a camera and a face processor
            // exists; otherwise the action does nothing.
            if (manager.getCamera() != null && Preview.getFaceProcessor() != null) {
                Preview.getFaceProcessor().requestCapture();
            }
            return this;
        default:
            // Any action without a case throws here, so each new action code needs its own case.
            throw new IllegalStateException((new StringBuilder()).append("Unhandled action on MainState").append(action).toString());
        }
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        // Only event -8 passes; any other id makes Spring's Assert throw IllegalArgumentException,
        // and -8 itself does nothing.
        Assert.isTrue(eventId == -8, (new StringBuilder()).append("Unsupported event called: ").append(eventId).toString());
        
    }
    
    /**
     * With pictures received, the sharing check runs; with none and loading finished, dialog 7
     * opens; while loading is still going on, nothing happens.
     */
    public final void checkReceivedPictures() {
        if (main.getReceivedScreen().hasReceivedPictures()) {
            showDialogFiveIfNotShared();
        } else if (!main.getReceivedScreen().isLoading()) {
        	main.showDialogById(7);
        }
    }

    public final void showDialogFiveIfNotShared() {
        SharedPreferences settings = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), Context.MODE_PRIVATE);

        boolean photosShared = settings.getBoolean("photosShared", false);
        if (!photosShared) {
        	main.showDialogById(5);
        }
    }

    public final boolean showReceivedPicturesOnFirstSession() {
        SharedPreferences settings = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), Context.MODE_PRIVATE);

        int numSessions = settings.getInt("numSessions", 0);
        // True only in the first counted session (numSessions 1, as set by action -1) and when the
        // session manager has pictures, which are then shown with the flag true.
        if (numSessions == 1 && main.getSessionManager().hasPictures()) {
        	main.showReceivedPictures(main.getSessionManager().getPictures(), true);
            return true;
        }
        return false;
    }
    
    /**
     * Same likes refresh as the end of action -1, but without the photosShared condition.
     */
    public final void refreshSession() {
        if (!TalkingFriendsApplication.isRestrictedMode(main)) {
            main.getSessionManager().fetchLikes(false, false);
        }
    }

    public final void showDialogFive() {
        main.showDialogById(5);
    }

    public final void showPhotoUserPictures() {
        main.showReceivedPictures(main.getPhotoUserScreen().getSession().getUpload().getReceivedPictures(), false);
    }

    public final void showDialogThree() {
        main.showDialogById(3);
    }

    public final void showNewReceivedPictures() {
        // Both hasNewPictures and hasPictures must hold; then the getPictures list is shown with
        // the flag false.
        if (main.getSessionManager().hasNewPictures() && main.getSessionManager().hasPictures()) {
        	main.showReceivedPictures(main.getSessionManager().getPictures(), false);
        }
    }

    /**
     * Returns the start time and resets it to no value
     * @return start time in milliseconds, or -1 if not set
     */
	public final long consumeStartTime() {
		long result = startTime;
		startTime = -1;
		return result;
	}

    public final boolean isReady() {
        return started;
    }

    /**
     * Goes on with the session once the gender is known: first the first session's rewarded
     * photos where they show (their closing goes on through onClose), else as action -1 does: the
     * tutorial while photos were never shared, else the camera.
     */
    public final void start() {
        // The show call runs first; if the received screen is not active afterwards,
        // firstSessionPhotos stays false and start goes on to the tutorial or the camera.
        firstSessionPhotos = showReceivedPicturesOnFirstSession() && main.getReceivedScreen().isActive();
        if (firstSessionPhotos) {
            return;
        }
        SharedPreferences settings = main.getSharedPreferences(main.getPrefsName(), Context.MODE_PRIVATE);
        if (!settings.getBoolean("photosShared", false)) {
            showDialogFive();
        } else {
            main.getCameraManager().getCameraScene().start();
        }
    }

    public final void onTutorialClosed() {
        main.getCameraManager().getCameraScene().start();
    }

    public final void onPhotoFlowFinished() {
        // PhotoUserScreen.finishPhotoFlow has just set up the received screen with the received
        // pictures (not rewarded), so only dialog 3 is opened here.
        showDialogThree();
    }

    public final void onShareFinished() {
        checkReceivedPictures();
    }

    /** True while the first session's rewarded photos, shown by start(), hold the session back. */
    public final boolean isFirstSessionPhotos() {
        return firstSessionPhotos;
    }

    public final void onClose() {
        // Releases the hold that start set; if photos were shared, nothing further opens here,
        // unlike start, which would start the camera.
        firstSessionPhotos = false;
        showDialogFiveIfNotShared();
    }

    public final void showMainScreen() {
        showNewReceivedPictures();
    }

    public final void showSpecialOffer() {
        // Same news check as the second branch of action -2, but without the gender test.
        if (main.getUserSession().canShowNews(false)) {
            main.showDialogById(-2);
        }
    }

    public final void startPhotoShare() {
        main.showDialogById(Main.ID_SHARE);
    }
}
