package com.ixtenix.talkingfriends.gui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.AdVisibilityController;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.gui.Switch;

/**
 * Buy mode instructions window.
 */
public final class BuyModeOnView extends ShowHideView {

	// Id of the container to place the popup into.
	private int containerId;

	// Ad Visibility controller.
	private AdVisibilityController presenter;

	// Temp placeholder for view container
	private ViewGroup container;
	
	// Callback to invoke on checkbox change event.
	BuyModeCallback callback;

	// The proxy reference to use for getting views.
	protected MainProxy proxy;

	// Told when the popup hides.
	private CloseListener closeListener;

	public final void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Requires prepareView to have returned true first, because that call sets container.
	 */
	@Override
	protected final boolean showViewInternal() {

		// Add ads on this view.
		presenter = new AdVisibilityController(this);
		// Ads are added before the popup is made visible.
		presenter.show(false, true);

		// Set visible
		container.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected final boolean hideViewInternal() {
		// The container is looked up again here instead of using the field set by prepareView.
		ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		container.setOnTouchListener(null);
		container.setVisibility(View.GONE);

		if (container.getChildCount() > 0) {
			// Emptying the container lets a later prepareView pass its already-showing check.
			container.removeAllViews();
		}

		// Remove Ads from this view.
		presenter.hide(false, true);
		presenter = null;

		if (closeListener != null) {
			closeListener.onClose();
		}

		return true;
	}
	
	/**
	 * Prepare view for displaying.
	 * @param callback For invoking on checkbox change event.
	 * @return Return true or false whether preparing was successful.
	 */
	public final boolean prepareView(BuyModeCallback callback) {

		container = (ViewGroup) proxy.findViewById(containerId);

		// Check if we are already showing the buyModeOn popup.
		if (container.getChildCount() > 0) {
			// The popup is already inflated, so nothing is changed and the callback is kept.
			return false;
		}

		// Inflate the buy mode popup into the container.
		proxy.getLayoutInflater().inflate(R.layout.buy_mode_on, container);
		container.setOnTouchListener(new BuyModeTouchListener(this));

		// Set callback.
		Switch onoff = (Switch) proxy.findViewById(R.id.buyModeOnCheckbox);
		// Reset before the listener is attached so this setChecked cannot fire the callback.
		onoff.setChecked(false);
		onoff.setOnCheckedChangeListener(new BuyModeCheckListener(this));
		

		// Set instruction assets.
		ImageView bg = (ImageView) proxy.findViewById(R.id.buyModeOnBg);
		bg.setImageDrawable(proxy.getResources().getDrawable(R.drawable.childmode_instructions));

		ImageView ico = (ImageView) proxy.findViewById(R.id.buyModeOnIcon);
		ico.setImageDrawable(proxy.getResources().getDrawable(R.drawable.childmode_instructions_tffriends));

		TextView text = (TextView) proxy.findViewById(R.id.buyModeOnText);
		text.setText(proxy.getString(R.string.proceed_instructions) + "\n" + proxy.getString(R.string.instructions_switch_this));
		
		// Assigned last; BuyModeCheckListener reads this field when the switch changes, not when
		// it is attached.
		this.callback = callback;
		return true;
	}

	/**
	 * Constructor for this class.
	 * @param proxy	The proxy reference to use for getting views.
	 * @param containerId Container to place popup into.
	 */
	public BuyModeOnView(MainProxy proxy, int containerId) {
		this.proxy = proxy;
		this.containerId = containerId;
	}
}
