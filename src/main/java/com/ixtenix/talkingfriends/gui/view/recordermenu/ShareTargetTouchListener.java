/*
 * Release handler for a share target. It calls the static MenuListener.shareWithTarget with the
 * listener, the ResolveInfo and the pair's first element cast to String. The cast throws
 * ClassCastException if that element is not a String.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.pm.ResolveInfo;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class ShareTargetTouchListener
extends ColorFilterPressHandler // extends
{
	final MenuListener listener;
	final ResolveInfo info;
	final Pair pair;

	ShareTargetTouchListener(final MenuListener listener, ResolveInfo info, Pair pair)
	{
		super();
		this.listener = listener;
		this.info = info;
		this.pair = pair;
	}

	@Override
	public final void onRelease(View view, MotionEvent event)
	{
		super.onRelease(view, event);
		MenuListener.shareWithTarget(listener, info, (String)pair.first);
	}
}	// end class ShareTargetTouchListener
