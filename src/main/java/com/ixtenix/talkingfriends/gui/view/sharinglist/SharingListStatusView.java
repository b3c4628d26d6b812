/*
 * Status header of the sharing list, made of an icon, a text line, a progress bar and an invite
 * area. Callers update the text with a string or a resource id, and the icon with a resource, a
 * bitmap or a drawable.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;

public class SharingListStatusView extends RelativeLayout {

	private TextView statusText;
	private ImageView statusIcon;

	private ProgressBar progressBar;
	
	private LinearLayout inviteLayout;
	private TextView inviteButton;
	
	public SharingListStatusView(Context context) {
		super(context);
	}

	public SharingListStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SharingListStatusView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are found only here, so the setters below need an instance inflated from a
		// layout with these ids.
		statusIcon = (ImageView) findViewById(R.id.sharingListStatusIcon);
		statusText = (TextView) findViewById(R.id.sharingListStatusText);
		
		progressBar = (ProgressBar) findViewById(R.id.sharingListStatusIndeterminateProgressBar);
		
		inviteLayout = (LinearLayout) findViewById(R.id.sharingListStatusInvite);
		inviteButton = (TextView) findViewById(R.id.sharingListStatusInviteButton);
		
		// The progress bar starts hidden whatever the layout says.
		progressBar.setVisibility(GONE);
	}

	public void setStatusText(String text) {
		statusText.setText(text);
	}

	public void setStatusText(int text) {
		statusText.setText(text);
	}

	public void setStatusIcon(int id) {
		statusIcon.setImageResource(id);
	}

	public void setStatusIcon(Bitmap drawable) {
		statusIcon.setImageBitmap(drawable);
	}

	public void setStatusIcon(Drawable drawable) {
		statusIcon.setImageDrawable(drawable);
	}

	/**
	 * Only the button's text changes here; the enclosing invite layout is left as it is.
	 */
	public void setSharingListStatusInviteButtonText(String text) {
		inviteButton.setText(text);
	}
}
