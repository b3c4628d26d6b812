/*
 * Mail share option with no layout of its own. Showing it builds an ACTION_SEND intent with the
 * app name as subject, the stored promo rich text as HTML body and the video file as attachment,
 * then launches it and logs the share. Hiding it only restores the share title.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public final class MailMenuView
extends RecorderMenuBaseView
{
    private RecorderMenu menu;

    public MailMenuView(final RecorderMenu menu)
    {
        super();
        this.menu = menu;
        this.iconResId = R.drawable.recorder_menu_button_icon_mail;
    }

    @Override
    protected final boolean showViewInternal()
    {		
    	final Activity activity = menu.getActivity();
		
        final String appName = activity.getResources().getString(TalkingFriendsApplication.getAppNameResId());		 
        final Uri fileUri = Uri.fromFile(TalkingFriendsApplication.getVideoFile());		 
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);		 

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, 
        	Html.fromHtml(activity.getSharedPreferences("prefs", 0).getString("promoRichText", "")));				
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        shareIntent.setType("text/html");
        
        // Request code 1 is the value the activity receives in onActivityResult for this share.
        activity.startActivityForResult(shareIntent, 1);
        // The event is logged as soon as the intent is launched, not when sending finishes.
        Analytics.logEvent("ShareMenuCompleted", "video", "email");
        return true;
    }

    @Override
    protected final boolean hideViewInternal()
    {
        menu.showShareTitle();
        return true;
    }
}	// end class MailMenuView
