/*
 * Runs the recorder menu's RenRen share panel, which either shows a web login or, with a stored
 * unexpired token, goes straight to a title and description form. RenRenWebViewClient watches the
 * login redirects, stores the token and expiry in the "prefs" shared preferences and switches to
 * the form. UploadClickListener reads the form and starts the upload. RenRenUploadListener reports
 * progress to the play menu and, when the upload ends, either closes the flow or reloads this
 * form.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

public final class RenRenMenuView extends RecorderMenuBaseView {

    RecorderMenu menu;

    Activity activity;

    /**
     * Set to true by UploadClickListener when an upload begins; each RenRenUploadListener callback
     * clears it.
     */
    protected boolean uploading = false;

    /**
     * Lets the web client handle only the first matching redirect of a login attempt; it is reset
     * each time the login page is loaded.
     */
    boolean authFinished = false;

    /**
     * Used as the login redirect target; the web client treats any page whose URL starts with this
     * as a successful login.
     */
    String okUrl = "http://cdn.vendor.example/renren/okay.htm";

    /**
     * Any page URL starting with this is treated as a cancelled login and sends the menu back.
     */
    String cancelUrl = "http://cdn.vendor.example/renren/cancel.htm";

    WebView webView;

    ScrollView formView;

    /**
     * Filled from preferences on show or from the login redirect, then passed to the uploader.
     */
    String accessToken;

    AlertDialog alertDialog;

    Button uploadButton;

	private EditText titleField;
	private EditText descriptionField;
	private CheckBox becomeFanBox;

    private ValueHandler uploadListener;

    public RenRenMenuView(RecorderMenu menu) {
        super();

        this.menu = menu;
        activity = menu.getActivity();

        mainView = activity.findViewById(R.id.recorderMenuRenRenInclude);
        webView = (WebView) getMainView().findViewById(R.id.renRenWeb);
        formView = (ScrollView) getMainView().findViewById(R.id.renRenForm);
        titleField = (EditText) getMainView().findViewById(R.id.recorderMenuRenRenTitle);
        descriptionField = (EditText) getMainView().findViewById(R.id.recorderMenuRenRenDescription);
        becomeFanBox = (CheckBox) getMainView().findViewById(R.id.recorderMenuRenRenBecomeFan);

        iconResId = R.drawable.recorder_menu_renren_2x;
    }

    /**
     * Hides the play menu's progress panel and asks the menu listener to show the upload result.
     */
    protected void closeMenu() {
        menu.getPlayMenu().hideView();
        menu.getListener().showRenrenResult();
    }

    /**
     * Mode 0 is a private preferences file; the keys read here are the ones the web client writes.
     */
    protected boolean showViewInternal() {
    	SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        accessToken = prefs.getString("renrenAccessToken", null);
        // -1 marks no stored expiry, which forces the web login.
        long expires = prefs.getLong("renrenExpires", -1);

        // Log in through the web page unless a stored token is still valid
        boolean loadWeb = accessToken == null || expires == -1 || System.currentTimeMillis() > expires;

        // Created once and kept across shows, so the uploader always reports to the same handler.
        if (uploadListener == null) {
        	uploadListener = new RenRenUploadListener(this);
        }

        if (loadWeb) {
            authFinished = false;
            webView.setVisibility(View.VISIBLE);
            formView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new RenRenWebViewClient(this));
            webView.loadUrl(String.format("https://login.renren.com/mlogin/auth/auth?client_id=%s&scope=feed.publishFeed,feed.read,page.becomeFan&redirect_uri=%s&cancel_url=%s", TalkingFriendsApplication.renRenClientId, okUrl, cancelUrl));
            webView.requestFocus(View.FOCUS_DOWN);

            webView.setOnTouchListener(new RenRenWebTouchListener(this));
        } else {
            formView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // Listeners are attached on each show because hideViewInternal removes them.
        uploadButton = (Button) activity.findViewById(R.id.recorderMenuRenRenUploadButton);
        uploadButton.setOnClickListener(new UploadClickListener(this));

        descriptionField.setOnEditorActionListener(new RenRenEditorActionListener(this));

        // Resets both fields on every show; reloadView relies on this and restores the description
        // afterwards.
        titleField.setText(TalkingFriendsApplication.getDefaultVideoTitle());
        descriptionField.setText("");
        // The become-fan option is offered, and ticked by default, only when a page id has been
        // stored.
        if (prefs.contains("renrenPageId")) {
        	becomeFanBox.setChecked(true);
        	becomeFanBox.setVisibility(View.VISIBLE);
        } else {
        	becomeFanBox.setChecked(false);
        	becomeFanBox.setVisibility(View.GONE);
        }

        mainView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected boolean hideViewInternal() {
        mainView.setVisibility(View.GONE);
        uploadButton.setOnClickListener(null);
        descriptionField.setOnEditorActionListener(null);
        return true;
    }

    /**
     * Keeps the user's typed description across a full re-show, since showView clears that field.
     */
    public void reloadView() {
        String description = descriptionField.getText().toString();

        showView();

        descriptionField.setText(description);
    }

    public Activity getActivity() {
		return activity;
	}

    public RecorderMenu getMenu() {
		return menu;
	}

    public ValueHandler getUploadListener() {
		return uploadListener;
	}

	public EditText getTitleField() {
		return titleField;
	}

    public boolean isUploading() {
		return uploading;
	}

	public EditText getDescriptionField() {
		return descriptionField;
	}

	public CheckBox getBecomeFanBox() {
		return becomeFanBox;
	}
}
