/*
 * Starts a RenRen upload when the panel's upload button is pressed. An empty title opens a dialog
 * asking for the missing fields. Otherwise it hides the keyboard and the form, sets up and shows
 * the play menu's progress panel, and marks the view as uploading. Last, it hands the token, the
 * form values and the fan choice to RenRenUploader with the view's upload listener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

import com.ixtenix.media.RenRenUploader;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;

final class UploadClickListener implements View.OnClickListener {

	final RenRenMenuView view;

	UploadClickListener(RenRenMenuView view) {
		this.view = view;
	}

	public void onClick(View v) {
        String title = view.getTitleField().getText().toString();
        String description = view.getDescriptionField().getText().toString();
        String messageField = view.activity.getString(R.string.yt_fields_missing_message);
        // Only an empty title is refused; a title of spaces passes.
        if ((title == null) || title.equalsIgnoreCase("")) {
        	// Stored on the view so the dialog stays reachable after this click returns.
        	view.alertDialog = CommonUtils.showMessageDialog(view.getActivity(), messageField);
        } else {
        	FunNetworkUtils.hideKeyboard(view.getActivity(), view.getMainView());
        	view.hideView();
            // The text is set before the panel is shown, so it appears with the correct label.
            view.getMenu().getPlayMenu().setProgressText(R.string.recorder_menu_uploading_video_to_renren);
            view.getMenu().getPlayMenu().showView();
            // Set before the upload starts, because the listener's callbacks, which clear it, can
            // follow the upload call.
            view.uploading = true;
            RenRenUploader.upload(view.getMenu(), view.accessToken, title, description, view.getBecomeFanBox().isChecked(), view.getUploadListener());
        }

    }
}
