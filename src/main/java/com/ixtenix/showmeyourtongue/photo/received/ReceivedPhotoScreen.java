/*
 * Toggleable screen that shows a received or rewarded set of pictures in a ReceivedPhotoView.
 * initialize stores the pictures in static state. Enabling builds the photo entries and per-card
 * states once, inflates the view, and starts the state machine in ReceivedActionHandler. finish,
 * reached through BACK or CLOSE, saves rewarded URIs, clears the lists and asks SmytApiClient to
 * delete the photos for the mode. onEnter saves the index and interacted flag and removes the
 * view; onExit rebuilds the view and restores them.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.imageloader.DebugLog;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.PhotoDatabase;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.callback.StateCallback;
import com.ixtenix.showmeyourtongue.upload.PhotoUploader;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.util.LinkedList;
import java.util.List;

public final class ReceivedPhotoScreen extends AbstractToggle implements
		StateCallback {

	/**
	 * Built from pictures on the first show and kept until finish, so later shows reuse the same
	 * entries.
	 */
	private LinkedList<PhotoUrlInfo> items;

	/**
	 * Static, so it is shared across instances and read by ReceivedActionHandler and
	 * UploadLikeTask through getPictures().
	 */
	static private List<SmytPicture> pictures;

	/**
	 * Set by setPendingPictures; finish clears it only for a rewarded screen.
	 */
	static private List<SmytPicture> pendingPictures;

	private ReceivedPhotoView photoView;

	/**
	 * True on a normal enable and false when the view is rebuilt in onExit; it is passed to the
	 * view's setup.
	 */
	private boolean fresh = true;

	private boolean rewarded;

	private boolean fromFeed;

	/**
	 * Written in onEnter and restored in onExit, together with savedFlag.
	 */
	private int savedIndex;

	private boolean savedFlag;
	
	/**
	 * One entry per item, in the same order, created together with items.
	 */
	private PictureState[] states;
	
	private Main activity;
	
	private ViewGroup container;
	
	private StateMachine actionBus;
	
	private ReceivedActionHandler actionHandler;

	public ReceivedPhotoScreen(Main activity, ViewGroup parent) {
		super();
		this.activity = activity;
		this.container = parent;

		actionBus = new StateMachine();

		actionHandler = new ReceivedActionHandler(this, activity);
	}

	@Override
	protected final boolean canEnableInternal() {
		return true;
	}

	@Override
	protected final boolean canDisableInternal() {
		// Firing BACK runs the handler's closing path, which calls finish before the disable
		// proceeds.
		actionBus.fire(ReceivedAction.BACK);
		return true;
	}

	@Override
	protected final void enableInternal() {
		fresh = true;
		
		activity.onReceivedPhotoShown();

		show();
	}

	private void show() {
		// items is null on the first show and after finish, so entries and states are built only
		// then. initialize must have set pictures before this point.
		if (items == null) {
			items = new LinkedList<PhotoUrlInfo>();

			for (SmytPicture pic : pictures) {
				items.add(new PhotoUrlInfo(pic.getUri(), pic
						.getSecondaryUri(), pic.getIoccc(), pic.getCountry()));
			}
			
			states = new PictureState[items.size()];
			for (int i=0; i<states.length; i++) { states[i] = new PictureState(); }
		}

		actionBus.changeState(actionHandler, ReceivedAction.START);

		photoView = (ReceivedPhotoView) View.inflate(activity,
				R.layout.received_photo, null);

		// The mode is "rewarded" for a rewarded set and "received" otherwise; finish applies the
		// same rule.
		String mode = "received";

		if (rewarded) {
			mode = "rewarded";
		}

		// The same states array is handed over on every show, so flags set through the view's
		// listeners survive a rebuild.
		photoView.setup(actionBus, items, fresh, mode, states);

		container.addView(photoView);

		// START is fired both before and after the view is set up, and each one resets the
		// handler's like count.
		actionBus.changeState(actionHandler, ReceivedAction.START);
	}

	@Override
	protected final void disableInternal() {
		activity.onReceivedPhotoHidden();
		
		container.removeView(photoView);

		actionBus.changeState(null, null);
	}

	public final void finish() {
		String mode = "received";

		if (rewarded) {
			mode = "rewarded";
			// For a rewarded set, each picture's URI is saved as received in the photo database
			// before the lists are cleared.
			List<SmytPicture> savedPictures = pictures;

			DebugLog.log("Started: insertRewardedUrls");

			PhotoDatabase pdb = new PhotoDatabase(activity);

			for (SmytPicture pic : savedPictures) {
				pdb.saveReceivedUrl(pic.getUri());
			}

			DebugLog.log("Stopped: insertRewardedUrls");

			pendingPictures = null;
		}

		photoView.release();

		// Nulling items, pictures and states makes the next show rebuild from whatever initialize
		// supplies next.
		items = null;
		pictures = null;
		states = null;

		SmytApiClient.deletePhotos(mode);

		activity.dismissDialogById(3);
	}

	public final ReceivedPhotoView getPhotoView() {
		return photoView;
	}

	public static List<SmytPicture> getPictures() {
		return pictures;
	}

	public final void initialize(List<SmytPicture> urlInfos,
			boolean rewardedUrls, boolean openedFromFeed) {

		rewarded = rewardedUrls;
		fromFeed = openedFromFeed;

		// Stored statically. show() reads it only when items is null, so calling this while items
		// is set does not change the shown cards.
		pictures = urlInfos;
	}

	@Override
	public final void onEnter() {
		// Saved before release and removal, so onExit can restore them on the rebuilt view.
		savedIndex = photoView.getCurrentIndex();
		savedFlag = photoView.isInteracted();
		
		photoView.release();
		
		container.removeView(photoView);
	}

	@Override
	public final void onExit() {

		// Unlike enableInternal, the rebuild passes fresh as false to setup.
		fresh = false;

		// screen gets shown.
		show();

		// Applied after show() has inflated a new view, so the saved index and flag land on that
		// new view.
		photoView.setParamsFromResume(states, savedIndex, savedFlag);
	}

	public final boolean isRewarded() {
		return rewarded;
	}

	/**
	 * True when the rewarded set handed over by the last upload holds five pictures.
	 */
	public final boolean hasReceivedPictures() {
		return pendingPictures != null && pendingPictures.size() >= 5;
	}

	/**
	 * True while the last upload is still downloading its rewarded set.
	 */
	public final boolean isLoading() {
		PhotoUploader upload = activity.getPhotoUserScreen().getSession().getUpload();
		return upload != null && upload.isRewardedPhotosLoading();
	}

	public static void setPendingPictures(List<SmytPicture> rewardedPictures) {
		ReceivedPhotoScreen.pendingPictures = rewardedPictures;
	}

	public final boolean isFromFeed() {
		return fromFeed;
	}
}
