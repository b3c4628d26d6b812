/*
 * Facebook share form. Showing it opens the comment form at once when the application's Facebook
 * session is open; otherwise it starts authorization with FacebookSessionCallback, whose Bundle
 * overload reveals the form later through showAgain. The upload button's
 * FacebookUploadClickListener sets the uploading flag and checks upload limits with the callback
 * from getCallback. FacebookUploadListener takes the progress and clears the flag.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

public class FacebookMenuView
extends RecorderMenuBaseView
{
	public static final String TAG = FacebookMenuView.class.getName();
		
	/**
	 * Set by FacebookUploadClickListener and cleared by FacebookUploadListener on start, pause or
	 * stop.
	 */
	protected boolean uploading = false;
	
    private Activity activity;
    private RecorderMenu menuView;
    private Button uploadButton;
    private ValueHandler uploader;
    private EditText commentField;
    /**
     * Rebuilt on every show and passed to authorize when no session is open.
     */
    private com.a.a.h loginCallback;
    /**
     * Rebuilt on every show. getCallback returns it for the upload-limit check.
     */
    private com.a.a.h errorCallback;
    
    public FacebookMenuView(final RecorderMenu menuView)
    {
    	super();
    	this.menuView = menuView;
    	this.activity = menuView.getActivity();
    	
    	this.mainView = this.activity.findViewById(R.id.recorderMenuFacebookInclude);
        this.commentField = (EditText)this.activity.findViewById(R.id.recorderMenuFacebookCommentTextField);

        iconResId = R.drawable.recorder_menu_powered_by_facebook_2x;
    }
    
    /**
     * Called from FacebookUploadListener.start. It hides the play menu and lets the menu listener
     * show the Facebook result.
     */
    protected final void cancel()
    {
        menuView.getPlayMenu().hideView();
        menuView.getListener().showFacebookResult();
    }

    @Override
    protected boolean showViewInternal()
    {
        if (uploader == null)
        {
        	uploader = new FacebookUploadListener(this);
        }
                
        this.uploadButton = (Button)this.mainView.findViewById(R.id.recorderMenuFacebookUploadButton);
        // hideViewInternal clears this listener through uploadButton, so the view must be shown
        // before it is hidden.
        this.uploadButton.setOnClickListener(new FacebookUploadClickListener(this));
        
        loginCallback = new FacebookSessionCallback(this);
        errorCallback = new FacebookErrorCallback(this);
                                
	    if (!TalkingFriendsApplication.facebookSession.isOpened())
	    {
            // With no share helper neither branch changes anything, yet true is still returned.
            if (menuView.getShareHelper() != null)
            {
                menuView.getShareHelper().prepare();
                TalkingFriendsApplication.getFacebook().authorize(activity, TalkingFriendsApplication.appId, loginCallback);
                // The form stays hidden here until authorization calls showAgain.
                menuView.getPlayMenu().hideView();
            }
	    }
	    else
	    {
            if (menuView.getShareHelper() != null)
            {
            	this.commentField.setText("");
        		this.mainView.setVisibility(View.VISIBLE);
            }
	    }
                
        return true;
    }
	
	/**
	 * Reveals the form with an empty comment field.
	 */
	public final void showAgain()
	{
		this.mainView.setVisibility(View.VISIBLE);
		this.commentField.setText("");
	}

	@Override
    protected boolean hideViewInternal()
    {
        this.uploadButton.setOnClickListener(null);
        
        this.mainView.setVisibility(View.GONE);
        
        return true;
    }
	
    public final Activity getActivity()
    {
    	return activity;
    }
    
    public final RecorderMenu getMenuView()
    {
    	return menuView;
    }
    
    public final ValueHandler getUploader()
    {
    	return uploader;
    }
        
    public final EditText getCommentField()
    {
    	return commentField;
    }
    
    public final com.a.a.h getCallback()
    {
    	return errorCallback;
    }

    public final boolean isUploading()
    {
    	return uploading;
    }
}	// end class FacebookMenuView
