/*
 * Upload button handler for the YouTube form. If the username, password or title is empty, it
 * shows one shared missing-fields message. Otherwise it saves the username and password to
 * preferences, hides the keyboard and the form, shows the play menu's upload progress, sets the
 * uploading flag, and starts YouTubeUploader with the form values and the menu's upload listener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.SharedPreferences;
import android.view.View;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.sharing.YouTubeUploader;
import com.ixtenix.showmeyourtonguefree.R;

final class YouTubeUploadClickListener
implements View.OnClickListener	// implements
{
	final YouTubeMenuView youTubeMenu;

	YouTubeUploadClickListener(final YouTubeMenuView youTubeMenu)
	{
		super();
		this.youTubeMenu = youTubeMenu;
	}
	
	@Override
	public final void onClick(View view)
	{
		String username =  youTubeMenu.getUsernameField().getText().toString();
		String password =  youTubeMenu.getPasswordField().getText().toString();
		String title =  youTubeMenu.getTitleField().getText().toString();
		// The description may be empty, because only the first three fields are checked.
		String description =  youTubeMenu.getDescriptionField().getText().toString();

		String message = youTubeMenu.activity.getString(R.string.yt_fields_missing_message);

		// equalsIgnoreCase against an empty string matches only an empty value, so a field holding
		// only spaces passes.
		if (username == null || username.equalsIgnoreCase(""))
		{
			youTubeMenu.errorDialog = CommonUtils.showMessageDialog(youTubeMenu.getActivity(), message);
		}
		else if (password == null || password.equalsIgnoreCase(""))
		{
			youTubeMenu.errorDialog = CommonUtils.showMessageDialog(youTubeMenu.getActivity(), message);
		}
		else if (title == null || title.equalsIgnoreCase(""))
		{
			youTubeMenu.errorDialog = CommonUtils.showMessageDialog(youTubeMenu.getActivity(), message);
		}
		else
		{						
			// store fields in preferences					
			SharedPreferences.Editor editor = 
				youTubeMenu.activity.getSharedPreferences("prefs", 0).edit();

			editor.putString("youtubeUsername", username);
			editor.putString("youtubePassword", password);

			// commit writes synchronously before the upload starts, so the next show reads these
			// values back.
			editor.commit();

			// hide virtual keyboard and menu
			FunNetworkUtils.hideKeyboard(youTubeMenu.getActivity(), youTubeMenu.getMainView());
			youTubeMenu.hideView();

			// upload the video
			youTubeMenu.getMenuView().getPlayMenu().setProgressText(R.string.recorder_menu_uploading_video_to_youtube);
			youTubeMenu.getMenuView().getPlayMenu().showView();
			youTubeMenu.uploading = true;

			YouTubeUploader.upload(youTubeMenu.getMenuView(), username, password, title, description, youTubeMenu.getUploader());
		}
	}
}	// end class YouTubeUploadClickListener
