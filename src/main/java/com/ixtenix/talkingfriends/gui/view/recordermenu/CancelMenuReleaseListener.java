/*
 * Touch handler for a cancel control: after the inherited colour-filter release handling runs, it
 * asks the recorder menu to open the animation player.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class CancelMenuReleaseListener
extends ColorFilterPressHandler // extends
{
	final RecorderMenu menu;
	
	CancelMenuReleaseListener(final RecorderMenu menuView)
	{
		super();
		this.menu = menuView;
	}
	
	@Override
	public final void onRelease(View view, MotionEvent event)
	{
		super.onRelease(view, event);
		menu.openAnimationPlayer();
	}
}	// end class CancelMenuReleaseListener
