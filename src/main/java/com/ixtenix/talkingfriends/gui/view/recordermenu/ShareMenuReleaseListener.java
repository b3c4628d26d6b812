/*
 * Touch handler that runs the inherited colour-filter release handling and then calls
 * shareToFacebook on the menu listener given at construction.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class ShareMenuReleaseListener
extends ColorFilterPressHandler // extends
{
	final MenuListener listener;
	
	ShareMenuReleaseListener(final MenuListener listener)
	{
		super();
		this.listener = listener;
	}
	
	@Override
	public final void onRelease(View view, MotionEvent event)
	{
		super.onRelease(view, event);
		listener.shareToFacebook();
	}
}	// end class ShareMenuReleaseListener
