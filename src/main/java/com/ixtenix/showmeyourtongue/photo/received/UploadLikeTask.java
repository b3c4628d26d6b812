/*
 * Background work for a LIKE. It looks up the liked picture by the view's liked index, saves it to
 * the photo database and posts the like with the picture's URI. Errors from the post are printed
 * and not rethrown.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import com.ixtenix.showmeyourtongue.PhotoDatabase;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class UploadLikeTask implements Runnable {
	
	final ReceivedActionHandler handler;

	UploadLikeTask(ReceivedActionHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		SmytPicture likedPicture = ReceivedPhotoScreen
				.getPictures().get(
						handler.slider.getPhotoView().getLikedIndex());
		String mediaUrl = likedPicture.getUri();

		// The database write comes first and sits outside the try, so a failed post leaves the
		// saved like in place.
		PhotoDatabase db = new PhotoDatabase(
				TalkingFriendsApplication.getMainActivity());
		db.saveLikedPicture(likedPicture);

		try {
			SmytApiClient.postLikeData(
					TalkingFriendsApplication.getMainActivity(), mediaUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
