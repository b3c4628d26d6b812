/*
 * Turns a press and release on the dialog's cancel button into a click on the shared dialog click
 * listener, keeping the press feedback of the base class.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtonguefree.R;

final class CancelTouchListener extends ColorFilterPressHandler {
    final NewsDialogView owner;
    final View.OnClickListener clickListener;

    CancelTouchListener(NewsDialogView owner, View.OnClickListener clickListener) {
        super();
        this.owner = owner;
        this.clickListener = clickListener;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        // The view is looked up by its cancel id, so the shared listener's id check takes its
        // cancel branch.
        clickListener.onClick(owner.activity.findViewById(R.id.ButtonNewsCancel));
    }
}
