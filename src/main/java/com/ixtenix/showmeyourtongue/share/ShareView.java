/*
 * Root layout of the share overlay. onFinishInflate looks up the child views by id.
 * setStateManager must be called before use, since it sets the custom font and wires the close
 * button to fire CLOSE on the given machine. clearViews undoes that wiring and drops images and
 * children when the sheet is disabled. showProgress and hideProgress toggle the bar shown while a
 * share waits for the upload.
 */
package com.ixtenix.showmeyourtongue.share;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingIconsView;
import com.ixtenix.talkingfriends.j.state.StateMachine;

/**
 * The main view of the share screen.
 * 
 * 
 */
public class ShareView extends RelativeLayout {

	private StateMachine stateManager;

	private ImageView
			closeButton,
			splitImage;
	private SharingIconsView sharingIcons;
	private ProgressBar progressBar;
	private TextView shareText;

	public ShareView(Context context) {
		super(context);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		closeButton = (ImageView) findViewById(R.id.shareButtonClose);
		shareText = (TextView) findViewById(R.id.shareText);
		progressBar =
				(ProgressBar)
						findViewById(R.id.shareProgressBarImpl);
		sharingIcons =
				(SharingIconsView) findViewById(R.id.sharingIconsView);

		splitImage =
				(ImageView) findViewById(R.id.shareScreenSplit);

		// The layout editor has no state machine, so the close button is wired with null there.
		if (this.isInEditMode()) {
			setStateManager(null);
		}
	}

	/**
	 * Sets the state manager for click events
	 * 
	 * @param stateManager
	 */
	public void setStateManager(final StateMachine stateManager) {
		this.stateManager = stateManager;

		// A missing or unreadable font asset is only logged, and the text keeps its default
		// typeface.
		try {
			Typeface custom_font =
					Typeface.createFromAsset(getContext().getAssets(),
							"fonts/Helsinki.ttf");
			shareText.setTypeface(custom_font);
		} catch (Exception e) {
			e.printStackTrace();
		}

		closeButton.setOnTouchListener(new ShareTouchListener(this,
				stateManager));
	}

	/**
	 * Removes interactivity and releases the images
	 */
	public void clearViews() {
		// The view cannot be used after this call because its fields are nulled; ShareSheet
		// inflates a fresh one on the next enable.
		closeButton.setOnTouchListener(null);

		closeButton.setImageBitmap(null);
		closeButton = null;
		progressBar.setBackgroundResource(0);
		progressBar = null;
		sharingIcons.setBackgroundResource(0);
		sharingIcons.reset();
		splitImage.setImageBitmap(null);
		splitImage = null;
		removeAllViews();
	}

	/**
	 * Show progress bar
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide progress bar
	 */
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
}
