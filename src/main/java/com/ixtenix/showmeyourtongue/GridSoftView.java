/*
 * A GridPicker2 in the soft view placeholder; it sends its events to Analytics and hands its close
 * to Main by soft view id.
 */
package com.ixtenix.showmeyourtongue;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridPicker2;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;

/**
 * The promo grid, soft view -3; closing it closes that soft view.
 */
final class GridSoftView extends GridPicker2 {
    final Main main;

    GridSoftView(Main main, Activity activity) {
        super(activity, R.id.softViewPlaceholder);
        this.main = main;
    }

    @Override
    protected final void onDismiss() {
        // Main closes the soft view by id, rather than the picker hiding itself.
        main.dismissDialogById(-3);
    }

    @Override
    public final void logEvent(String eventName, Object... params) {
        Analytics.logEvent(eventName, params);
    }
}
