package com.ixtenix.talkingfriends.gui.view;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.AdVisibilityController;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.gui.Switch;

/**
 * Child mode instructions window.
 */
public final class ChildModeOnView extends ShowHideView {

    // Id of the container to place the popup into.
    private int containerId;

    // Ad Visibility controller.
    private AdVisibilityController presenter;

    // The proxy reference to use for getting views.
    protected MainProxy proxy;

    /**
     * Constructor for this class.
     *
     * @param proxy       The proxy reference to use for getting views.
     * @param containerId Container to place popup into.
     */
    public ChildModeOnView(MainProxy proxy, int containerId) {
        this.proxy = proxy;
        this.containerId = containerId;
    }

    @Override
    protected final boolean showViewInternal() {

        // Add ads on this view.
        presenter = new AdVisibilityController(this);
        // This runs before the already-showing check, so it also happens when false is returned.
        presenter.show(false, false);

        ViewGroup container = (ViewGroup) proxy.findViewById(containerId);

        // Check if we are already showing the child mode popup.
        if (container.getChildCount() > 0) {
            // The popup is already inflated in the container, so nothing is added again.
            return false;
        }

        // Uses child mode info popup as main view.
        proxy.getLayoutInflater().inflate(R.layout.child_mode_off, container);
        container.setOnTouchListener(new ChildModeTouchListener(this));

        // Set callback.
        SharedPreferences prefs = proxy.getSharedPreferences(proxy.getPackageName() + "_preferences", 0);

        // This file name is the one Android uses for default shared preferences. AboutView reads
        // the same "childMode" key from it.
        Switch onoff = (Switch) proxy.findViewById(R.id.childModeOffCheckbox);

        // Check current state.
        onoff.setChecked(prefs.getBoolean("childMode", false));
        // Set after the stored state is applied so that setChecked does not write the preference
        // back.
        onoff.setOnCheckedChangeListener(new ChildModeCheckListener(this, prefs));

        // Set visible
        container.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected final boolean hideViewInternal() {
        ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
        container.setOnTouchListener(null);
        container.setVisibility(View.GONE);

        if (container.getChildCount() > 0) {
            // Emptying the container lets the next show pass its already-showing check.
            container.removeAllViews();
        }

        // Remove Ads from this view.
        presenter.hide(false, false);
        // presenter is set only by showViewInternal, so hiding must follow a show.
        presenter = null;

        return true;
    }
}
