/*
 * A View that setGeom places in scaled, offset screen coordinates, and that passes touch callbacks
 * to an optional TouchGestureNode chain. onDown clears the pointer's counts, onMove adds one to
 * them, and onUp zeroes them from the root down. With no gesture set, the callbacks do nothing.
 */
package com.ixtenix.engine.touchzone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.imageloader.GeomRect;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public class TouchZone extends View {
	private TouchGestureNode gesture;
	/**
	 * When non-null, TouchZoneDispatcher skips hit testing and sends every pointer's moves to this
	 * zone.
	 */
	public static TouchZone activeZone = null;
	
	public TouchZone(Context context) {
		super(context);
	}
	
	public TouchZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setGesture(TouchGestureNode gesture) {
		this.gesture = gesture;
	}
	
	public final void onDown(int pointer) {
		if(gesture!=null)
			gesture.clearCount(pointer);
	}
	
	public final void onMove(int pointer, int action, int x, int y) {
		if(gesture!=null)
			gesture.incrementCount(pointer, action, x);
	}
	
	public final void onUp(int pointer, int action, int x, int y) {
		if(gesture!=null)
			gesture.resetAndForward(pointer, action, x, y);
	}
	
	public void setGeom(GeomRect geom) {
		setGeom(geom.x, geom.y, geom.width, geom.height);
	}
	
	public void setGeom(int geomX, int geomY, int geomWidth, int geomHeight) {
	    // Throws ClassCastException unless the zone sits in a RelativeLayout, and fails with null
	    // params if the zone has no layout params yet.
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
		MainProxy mainProxy = TalkingFriendsApplication
			.getMainActivity();
		// Example: fitScale 1.5, offsetX 20, geomX 100 and geomWidth 200 give width 300 and
		// leftMargin 170; the int cast drops fractions.
		params.width = (int)(geomWidth * mainProxy.fitScale);
		params.height = (int)(geomHeight * mainProxy.fitScale);
		params.leftMargin = (int)(geomX * mainProxy.fitScale + mainProxy.offsetX);
		params.topMargin = (int)(geomY * mainProxy.fitScale + mainProxy.offsetY);
		setLayoutParams(params);
		
	}

}
