/*
 * YouTube share form. Showing it fills the username and password from shared preferences, a
 * default title and an empty description, wires the upload button and the description's editor
 * action, and makes the form visible; hiding reverses the wiring. YouTubeUploadClickListener
 * validates the fields and starts the upload. YouTubeUploadListener receives progress and, on
 * pause or stop, calls refreshDescription to show the form again with the typed description kept.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

public final class YouTubeMenuView
extends RecorderMenuBaseView
{
    /**
     * Set by YouTubeUploadClickListener when an upload begins and cleared by YouTubeUploadListener
     * on start, pause or stop.
     */
    protected boolean uploading = false;

    /**
     * Package-visible so YouTubeUploadClickListener can read strings and preferences through it.
     */
    Activity activity;

    private RecorderMenu menuView;
    private ValueHandler uploader;

	private EditText
	usernameField,
	passwordField,
	titleField,
	descriptionField;

	/**
	 * Looked up from the activity on each show, not from mainView.
	 */
	Button uploadButton;
	/**
	 * Holds the last missing-field dialog shown by YouTubeUploadClickListener.
	 */
	AlertDialog errorDialog;	

    public YouTubeMenuView(final RecorderMenu menuView)
    {
        super();
        this.menuView = menuView;
        this.activity = menuView.getActivity();

        this.mainView = this.activity.findViewById(R.id.recorderMenuYouTubeInclude);

        // store references to child components of the menu
        usernameField = (EditText)getMainView().findViewById(R.id.recorderMenuYouTubeUsername);
        passwordField = (EditText)getMainView().findViewById(R.id.recorderMenuYouTubePassword);
        titleField = (EditText)getMainView().findViewById(R.id.recorderMenuYouTubeTitle);
        descriptionField = (EditText)getMainView().findViewById(R.id.recorderMenuYouTubeDescription);

        iconResId = R.drawable.recorder_menu_powered_by_youtube_2x;
    }
    
    /**
     * Called from YouTubeUploadListener.start. It hides the play menu and lets the menu listener
     * show the YouTube result.
     */
    protected final void cancel()
    {
        menuView.getPlayMenu().hideView();
        menuView.getListener().showYouTubeResult();
    }

    @Override
    protected final boolean showViewInternal()
    {		
        // retrieve stored values from preferences
        final SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        final String username = prefs.getString("youtubeUsername", "");
        final String password = prefs.getString("youtubePassword", "");

        // Created on the first show and reused afterwards.
        if (uploader == null)
        {
        	uploader = new YouTubeUploadListener(this);
        }
        
        
        // set action listeners
        uploadButton = (Button)activity.findViewById(R.id.recorderMenuYouTubeUploadButton);
        uploadButton.setOnClickListener(new YouTubeUploadClickListener(this));

        descriptionField.setOnEditorActionListener(new YouTubeEditorActionListener(this));

        // reset values to default
        usernameField.setText(username);
        passwordField.setText(password);
        titleField.setText(TalkingFriendsApplication.getDefaultTitle());
        descriptionField.setText("");

        // display the menu
        mainView.setVisibility(View.VISIBLE);

        // return true to indicate success
        return true;
    }

    /**
     * Uses the uploadButton set in showViewInternal, so the form must be shown before it is
     * hidden.
     */
    @Override
    protected final boolean hideViewInternal()
    {
        // hide the menu
        mainView.setVisibility(View.GONE);

        // remove listeners
        uploadButton.setOnClickListener(null);
        descriptionField.setOnEditorActionListener(null);

        // return true to indicate success
        return true;
    }
    
    /**
     * The description is read before showView and written back after it. If showing resets the
     * fields as showViewInternal does, the typed text survives while the username, password and
     * title return to their stored or default values.
     */
    public final void refreshDescription()
    {

        final String description = descriptionField.getText().toString();

        showView();

        descriptionField.setText(description);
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
    
    public final EditText getUsernameField()
    {
    	return usernameField;
    }
    
    public final EditText getPasswordField()
    {
    	return passwordField;
    }
    
    public final EditText getTitleField()
    {
    	return titleField;
    }
    
    public final boolean isUploading()
    {
    	return uploading;
    }
    
    public final EditText getDescriptionField()
    {
    	return descriptionField;
    }
}	// end class YouTubeMenuView
