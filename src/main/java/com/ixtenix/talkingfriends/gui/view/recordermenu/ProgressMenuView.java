/*
 * Shows the recorder menu's progress panel, which has a layered progress bar and an icon, and
 * feeds the bar values that the constructor wires up from layout and drawable resources. Each time
 * it is shown the bar restarts at zero.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.O7ProgressBar;

public final class ProgressMenuView extends RecorderMenuBaseView {

	/**
	 * Last value sent to the bar; it is a percentage only after scaling by maximum.
	 */
	private double percentage;
	private double maximum;

    private Activity activity;
    private O7ProgressBar progressBar;
    private ImageView icon;

	public ProgressMenuView(RecorderMenu menu) {
		activity = menu.getActivity();

        mainView = activity.findViewById(R.id.recorderMenuProgressInclude);

        progressBar = (O7ProgressBar) mainView.findViewById(R.id.recorderMenuProgressProgressBar);
        progressBar.setup(activity.getResources(), R.drawable.recorder_menu_progress_bar_top_layer_2x, R.drawable.recorder_menu_progress_bar_2x, R.drawable.recorder_menu_progress_bar_mask_2x);

        icon = (ImageView) mainView.findViewById(R.id.recorderMenuProgressIcon);
	}

    @Override
    protected boolean showViewInternal() {
        // Reset first so a new run never briefly shows the previous run's fill.
        progressBar.setPercentage(0.0);
        mainView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected boolean hideViewInternal() {
        mainView.setVisibility(View.GONE);
        return true;
    }

	public void setPercentage(double percentage) {
		// With maximum 200, an input of 50 becomes 50 / 200 * 100 = 25; with maximum 0 or below,
		// the input is passed through as is.
		if (maximum > 0) {
			this.percentage = (percentage / maximum) * 100;
		} else {
			this.percentage = percentage;
		}
		progressBar.setPercentage(this.percentage);
	}

	public void setProgressText(int progressTextId) {
		progressBar.setProgressText(progressTextId);
	}

	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

    public ImageView getIcon() {
		return icon;
	}
}
