/*
 * Toggle that shows the user's photo overlay. Enabling inflates the photo view, enters a
 * PhotoSessionController with START on a fresh StateMachine and runs a white flash. Disabling
 * first fires CLOSE at that session, then tears the views down and leaves the machine with no
 * state. Callers drive the upload progress, the button visibility and the slide-out through the
 * public methods. When the slide-out ends, finishPhotoFlow hands the uploaded photo to the
 * received screen, deletes the cached photo files and resumes shared state.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtongue.photo.received.ReceivedPhotoScreen;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.io.File;

/**
 * @see res/layout/photo_user.xml
 */
public final class PhotoUserScreen extends AbstractToggle {

	/**
	 * Created in enableInternal and nulled in disableInternal, so the methods that use it need the
	 * screen to be enabled.
	 */
	PhotoView photoView;
	private UploadProgressView uploadProgress;
	/**
	 * Set by setImageBitmaps before enabling and passed to the photo view. disableInternal nulls
	 * both, so they must be set again before each showing.
	 */
	private Bitmap userImage, userThumb;
	private ViewGroup container;

	// animation
	private View photoLayout;
	View whiteFlash;
	/**
	 * Static, so every instance shares it. It is set true on enable and set back to false by
	 * FlashAnimationListener when the flash ends.
	 */
	public static boolean flashing = false;

	// Activity
	Main activity;

	// Controller instances
	private PhotoSessionController session;

	// State management
	StateMachine stateManager;

	// EventBuses
	private final EventBus stateStore;

	/**
	 * Constructor
	 */
	public PhotoUserScreen(Main activity, ViewGroup parent) {
		this.activity = activity;
		this.container = parent;
		// The session keeps a link back to this screen, so its states can call the public view
		// methods below.
		session = new PhotoSessionController(activity);
		session.setPhotoView(this);
		stateManager = new StateMachine();
		stateStore = activity.getDataManager();
	}

	/**
	 * Get the event bus
	 */
	public EventBus getStateStore() {
		return activity.getDataManager();
	}

	public void setImageBitmaps(Bitmap userImage, Bitmap userThumb) {
		this.userImage = userImage;
		this.userThumb = userThumb;
	}

	@Override
	protected boolean canEnableInternal() {
		return true;
	}

	@Override
	protected void enableInternal() {
		// Raised first so the flag covers the whole flash; the listener attached below lowers it.
		flashing = true;
		photoView = (PhotoView)
			View.inflate(container.getContext(), R.layout.photo_user, null);
		// Gives the view the state machine before the session enters START further down.
		photoView.start(stateManager);
		photoView.setUserImageBitmaps(userImage, userThumb);
		View toolbar =
				activity.getToolbar();
		toolbar.setBackgroundResource(R.drawable.background);
		
		activity.onOverlayShown();
		// Makes the session the machine's current state and hands it START.
		stateManager.changeState(session, PhotoAction.START);
		container.addView(photoView);
		container.setVisibility(View.VISIBLE);

		uploadProgress = (UploadProgressView)
				photoView.findViewById(R.id.uploadProgressInclude);
		uploadProgress.setStateManager(stateManager);
		uploadProgress.initialize();
		// The progress view starts hidden; showProgress makes it visible.
		uploadProgress.setVisibility(View.GONE);

		// Both views are looked up after the photo view has been added to the container.
		// slideOutPhoto and disableInternal rely on them being set.
		photoLayout = activity.findViewById(R.id.photoLayout);
		whiteFlash = activity.findViewById(R.id.whiteFlash);

		whiteFlash.setVisibility(View.VISIBLE);
		Animation anim =
				AnimationUtils
					.loadAnimation(activity, R.anim.white_flash_fade_out);
		// The listener also receives the animation so it can detach itself when the animation
		// ends.
		anim.setAnimationListener(new FlashAnimationListener(this, anim));
		whiteFlash.setAnimation(anim);
		photoView.invalidate();
		activity.pendingLikesRefresh = false;
	}

	@Override
	protected void disableInternal() {
		// Hides and removes the views before releasing them, then nulls each reference, so a later
		// enable starts from scratch.
		container.setVisibility(View.GONE);
		container.removeView(photoView);
		whiteFlash.setAnimation(null);
		photoView.release();
		photoView = null;
		uploadProgress.release();
		uploadProgress = null;
		userThumb = null;
		userImage = null;

		photoLayout.setAnimation(null);
		photoLayout = null;
		whiteFlash = null;

		// Leaves the machine with no state; canDisableInternal has already fired CLOSE while the
		// session was still current.
		stateManager.changeState((State) null, (Action) null);

		activity
				.getToolbar()
				.setBackgroundResource(R.drawable.stripes_pattern_repeat);
		activity.onOverlayHidden();
	}

	/**
	 * Never vetoes the disable. The CLOSE below reaches the session before disableInternal clears
	 * the state machine.
	 */
	@Override
	protected boolean canDisableInternal() {
		// fire CLOSE to clean up and end PhotoSessionController cleanly
		stateManager.fire(PhotoAction.CLOSE);
		return true;
	}

	public void showProgress() {
		uploadProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Pausing shows the photo view's buttons; resumePhoto hides them again.
	 */
	public void pausePhoto() {
		photoView.showButtons();
	}

	public void resumePhoto() {
		photoView.hideButtons();
	}

	public void hideProgress() {
		uploadProgress.setVisibility(View.GONE);
	}

	/**
	 * Start translating the photo to the side.
	 * 
	 */
	public void slideOutPhoto() {
		// Fill-after keeps the photo at its end position. When the slide ends,
		// SlideAnimationListener may finish the flow.
		Animation anim =
				AnimationUtils.loadAnimation(activity,
						R.anim.translate_user_photo_side);
		anim.setAnimationListener(new SlideAnimationListener(this, anim));
		// INVISIBLE rather than GONE, so the progress view keeps its layout space during the
		// slide.
		uploadProgress.setVisibility(View.INVISIBLE);
		anim.setFillAfter(true);
		photoLayout.setAnimation(anim);
		photoView.invalidate();
	}

	public void switchToScreen() {
		// Dismisses the same dialog id 2 that finishPhotoFlow dismisses.
		activity.dismissDialogById(2);
	}

	/**
	 * Returns the {@link PhotoView}
	 */
	public PhotoView getPhotoView() {
		return photoView;
	}

	public UploadProgressView getUploadProgress() {
		return uploadProgress;
	}

	/**
	 * Shows an error dialog with the given title and message.
	 */
	public void showErrorDialog(String title, String message) {
		// Both the OK button and a cancel lead to AFTER_ERROR, so the state machine leaves the
		// error whichever way the dialog is closed.
		AlertDialog.Builder alertBuilder =
				new AlertDialog.Builder(activity);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setNeutralButton(R.string.ok,
				new ErrorDialogClickListener(this));
		alertBuilder.setOnCancelListener(new ErrorDialogCancelListener(this));
		alertBuilder.show();
	}

	/**
	 * Finishes the photo flow.
	 */
	public void finishPhotoFlow() {
		// Hands the uploaded photo to the received screen before the dialog is dismissed.
		activity.getReceivedScreen()
				.initialize(session.getUpload().getPhoto(), false, false);
		// Rewarded pictures are queued only when the upload has finished.
		if (session.getUpload().isFinished()) {
			ReceivedPhotoScreen.setPendingPictures(session
					.getUpload().getRewardedPictures());
		}
		activity.dismissDialogById(2);

		File dir;

		// With the application flag off, the cache is on external storage under the package's data
		// folder. With it on, the cache is under the app's internal files directory. Both paths
		// end in files/.
		if (!ShowMeYourTongueApplication.enabled) {
			dir = new File(Environment.getExternalStorageDirectory(),
					"/Android/data/" + activity.getPackageName()
							+ "/files/");
		} else {
			dir =
					new File(activity.getApplication().getFilesDir()
							.getAbsolutePath()
							+ "/files/");
		}

		// cleanup cached files
		dir = new File(dir, "photos");
		// Deletes the photos subfolder of the chosen directory together with everything under it.
		FunNetworkUtils.deleteRecursively(dir);

		activity.getTopLevelLayout().setKeepScreenOn(false);

		// Resumes the shared state with the main activity now that the photo flow is over.
		MainProxy.sharedState.resume(
				TalkingFriendsApplication.getMainActivity());
		
		// The media manager is told only when the upload actually holds a photo.
		if(session.getUpload().getPhoto()!=null){
			activity.getMediaManager().onPhotoFlowFinished();
		}

	}

	public PhotoSessionController getSession() {
		return session;
	}
}
