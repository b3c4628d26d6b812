/*
 * State that drives the share screen on its StateMachine. START pauses shared state, and CLOSE
 * dismisses the dialog and resumes it. The button actions share to a resolved app, to Facebook or
 * via SMS. While entered, the controller listens for events with id -8. An activity result
 * carrying the share request code either finishes at once or, if the photo upload is still
 * running, shows progress and starts polling through WaitForShareRunnable. The sharing flag makes
 * it ignore every action during that wait.
 */
package com.ixtenix.showmeyourtongue.share;

import android.app.Activity;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ShareTarget;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;

import org.springframework.util.Assert;

/**
 * Controller for the Share feature. {@link State}
 * 
 * 
 */
public final class ShareController extends State
		implements EventListener {

	ShareSheet sheet;
	Main activity;
	private Activity hostActivity;

	// This will be used to wait for the share to be done, then act
	Runnable pendingRunnable;
	/**
	 * Milliseconds already spent polling the upload. It is reset to 0 when a wait starts and
	 * raised by waitInterval on each poll.
	 */
	long waitedMillis;
	/**
	 * Delay between upload polls, in milliseconds.
	 */
	long waitInterval = 200;

	// set while waiting for the upload; further actions are ignored
	private boolean sharing;

	public ShareController(Main ma) {
		this.activity = ma;
		hostActivity = ma;
	}

	/**
	 * @param action
	 * @param object
	 * @param callerState
	 */
	@Override
	public void onAction(Action action, Object object, State callerState) {
		// Only null or this controller is accepted as caller; Spring's Assert.state throws
		// IllegalStateException otherwise.
		Assert.state(callerState == null ||
				callerState == this, "Illegal callerState: " +
				callerState);
		
		if (sharing) {
			return;
		}

		switch ((ShareStep) action) {
		case START:

			sharing = false;
			MainProxy.sharedState.pause();
			
			break;

		case CLOSE:
			sheet.goToMenu();
			MainProxy.sharedState.resume(
					TalkingFriendsApplication.getMainActivity());
			break;

		default:
			// This first switch only filters: the three button actions pass without unknownAction,
			// and the second switch below performs them.
			switch ((ShareStep) action) {
			case BUTTON_DEFAULT:
			case BUTTON_HARDCODED_FACEBOOK:
			case BUTTON_HARDCODED_MMS:
				break;

			default:
				unknownAction(action, callerState);
				break;

			}

			switch ((ShareStep) action) {
			case BUTTON_DEFAULT:
				sheet.shareToApp((ShareTarget) object);
				break;

			case BUTTON_HARDCODED_FACEBOOK:
				// When the device is offline, the dialog with id -9 is shown instead of sharing.
				boolean canShare = FunNetworkUtils.isOnline(sheet.getMain());

				if (!canShare) {
					sheet.getMain().createDialog(-9);
					break;
				}
				sheet.shareToFacebook();
				break;
			case BUTTON_HARDCODED_MMS:
				sheet.shareViaSms();
				break;

			default:
				unknownAction(action, callerState);
				break;

			}
			break;

		}

	}

	public void setSheet(ShareSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void onEnter(State caller) {
		super.onEnter(caller);
		sheet.getMain().getDataManager()
				.addListener(-8, this);
	}

	@Override
	public void onExit(State caller) {
		super.onExit(caller);
		sheet.getMain().getDataManager()
				.removeListener(-8, this);

	}

	/**
	 * @param id
	 * @param data
	 */
	@Override
	public void onEvent(int id, Object data) {

		if (id == -8) {
			ActivityResult result = (ActivityResult) data;
			if (result.getRequestCode() == 58272394) {

				// The share result can arrive before the photo upload ends; in that case the
				// controller polls until the upload finishes or time runs out.
				if (!activity.getPhotoUserScreen().getSession()
						.getUpload().isFinished()) {
					// if the image is not yet available show dialog
					sheet.getShareView().showProgress();
					sharing = true;
					waitedMillis = 0;
					pendingRunnable = new WaitForShareRunnable(this);
					activity.getHandler()
							.postDelayed(pendingRunnable, waitInterval);
				} else {
					// Posted rather than run inline, so the sheet is dismissed outside this event
					// callback.
					activity.getHandler().post(new ShareFallbackRunnable(this));
				}
			}
		}
	}

	public void setSharing(boolean sharing) {
		this.sharing = sharing;
	}

}
