/*
 * Release handler for one share target button. After the inherited colour-filter handling, it
 * passes the pair's first element and the target's ResolveInfo to the recorder menu's
 * onShareTargetClicked. The first element is cast to String, so any other type throws
 * ClassCastException.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.pm.ResolveInfo;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class ShareTargetReleaseListener
extends ColorFilterPressHandler // extends
{
	final RecorderMenu menuView;
	final Pair pair;
	final ResolveInfo info;
	
	ShareTargetReleaseListener(final RecorderMenu menuView, final Pair pair, final ResolveInfo info)
	{
		super();
		this.menuView = menuView;
		this.pair = pair;
		this.info = info;
	}
	
	@Override
	public final void onRelease(View view, MotionEvent event)
	{
		super.onRelease(view, event);
		menuView.onShareTargetClicked((String)pair.first, info);
	}
}	// end class ShareTargetReleaseListener
