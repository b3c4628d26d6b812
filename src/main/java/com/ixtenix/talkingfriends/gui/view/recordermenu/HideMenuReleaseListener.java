/*
 * Touch handler that runs the inherited colour-filter release handling and then calls the recorder
 * menu's onBackPressed.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class HideMenuReleaseListener
extends ColorFilterPressHandler /* extends */
{
	final RecorderMenu menu;

	HideMenuReleaseListener(final RecorderMenu menuView)
	{
		super();
		this.menu = menuView;
	}
	
	@Override
	public final void onRelease(View view, MotionEvent event)
	{
		super.onRelease(view, event);
		menu.onBackPressed();
	}
}	// end class HideMenuReleaseListener
