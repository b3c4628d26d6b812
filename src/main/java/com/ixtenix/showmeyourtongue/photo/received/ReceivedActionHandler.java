package com.ixtenix.showmeyourtongue.photo.received;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;

/**
 * Action Handler for the Received photo screen
 * 
 */
public final class ReceivedActionHandler extends State {

	ReceivedPhotoScreen slider;

	/**
	 * Likes in the current session. Reset on START and again after being logged on BACK or CLOSE.
	 */
	private int likeCount = 0;

	private Main activity;

	public ReceivedActionHandler(ReceivedPhotoScreen slider, Main activity) {
		super();
		this.slider = slider;
		this.activity = activity;
	}

	@Override
	public final void onAction(Action action, Object data, State oldState) {
	    
		switch ((ReceivedAction) action) {
		case START:
			likeCount = 0;
			break;
		// BACK and CLOSE share the closing path. CLOSE also notifies the media manager, and so does
		// BACK from the first session's rewarded photos, which hold the session back.
		case BACK:
		case CLOSE:
			Analytics.logEvent("PhotosClosed", "numberViewed", 
					slider.getPhotoView().getVisitedCount(),
					"numberLiked", likeCount);
			likeCount = 0;
			
			slider.finish();
			
			// Dialog -1 opens only for non-rewarded photos, and only when createDialog(-6)
			// returned null.
			if (!activity.getReceivedScreen().isRewarded()
					&& activity.createDialog(-6) == null) {
				activity.createDialog(-1);
			}
			if (action == ReceivedAction.CLOSE || activity.getMediaManager().isFirstSessionPhotos()) {
				activity.getMediaManager().onClose();
			}
			break;
		case PREVIOUS:
			break;

		case NEXT:
			break;
		case LIKE:
			likeCount++;
			// The count goes up at once. The like is saved and posted on a separate thread.
			Runnable r = new UploadLikeTask(this);
			new Thread(r).start();

			break;
		case REPORT:
			// data must be an Integer slider index. ReportHoldTimer fires with view.currentIndex;
			// slider and picture indices run in opposite directions, as for LIKE.
			int index = ReceivedPhotoScreen.getPictures().size() - 1 - (Integer) data;
			SmytPicture picture = new SmytPicture(ReceivedPhotoScreen
					.getPictures().get(index));
			activity.getUserFlow().reportPicture(
					picture, null);

			break;
		case CANCEL_REPORT:
			activity.createDialog(2);

			break;
		default:
			unknownAction(action, oldState);
			break;
		}
	}
}
