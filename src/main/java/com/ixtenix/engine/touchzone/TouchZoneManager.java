package com.ixtenix.engine.touchzone;

import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.core.Core;
import com.ixtenix.funnetworks.ui.touch.TouchStateHandler;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.LinkedList;

import org.springframework.util.Assert;

/**
 * 
 * A TouchZoneManager manages TouchZones.
 *
 */
public final class TouchZoneManager {
	
	private final Core owner;
	private final ViewGroup container;
	private final ArrayList<TouchZone> zones = new ArrayList<TouchZone>();
	private final LinkedList<View> views = new LinkedList<View>();
	private int highlightColor = 0x80ffffff;

	/**
	 * Constructs a TouchZoneManager.
	 * 
	 * @param owner The owning Core.
	 * @param container The ViewGroup container for all TouchZones.
	 */
	public TouchZoneManager(Core owner, ViewGroup container) {
		Assert.notNull(owner);
		Assert.notNull(container);
		
		this.owner = owner;
		this.container = container;
		container.setOnTouchListener(new TouchZoneDispatcher(zones));
	}
	
	/**
	 * Sets the highlight color as background of all TouchZones from the <code>zones</code> list
	 * when touch zones are to be shown, otherwise clears their background.<br>
	 * The list of TouchZones is empty by default.
	 */
	public final void applyZoneBackground() {
		for(TouchZone zone : zones) {
			if(TalkingFriendsApplication.isShowTouchZones()) {
				zone.setBackgroundColor(highlightColor);
			} else {
				zone.setBackgroundColor(0);
			}
		}
	}
	
	/**
	 * Adds a zone of the container; the container's dispatcher then routes touches to it. Zones
	 * added later lie above earlier ones.
	 */
	public final void addTouchZone(TouchZone zone) {
		zones.add(zone);
	}

	public final void bindTouchView(int id, TouchStateHandler touchStateHandler) {
		MainProxy proxy = TalkingFriendsApplication.getMainActivity();
		View view = proxy.findViewById(id);
		view.setOnTouchListener(touchStateHandler);
		views.add(view);
	}
	
	public final void applyViewBackground() {
		for(View view : views) {
			if(TalkingFriendsApplication.isShowTouchZones()) {
				view.setBackgroundColor(highlightColor);
			} else {
				view.setBackgroundColor(0);
			}
		}
	}
	
	public final ViewGroup getContainer() {
		return container;
	}
	
}
