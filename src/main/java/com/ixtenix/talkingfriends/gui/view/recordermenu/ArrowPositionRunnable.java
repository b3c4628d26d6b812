/*
 * Positions the recorder menu's background fill so that its top lines up with a point on an anchor
 * view, measured in window coordinates relative to the background image.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;
import android.widget.RelativeLayout;

final class ArrowPositionRunnable
implements Runnable // implements
{
	final RecorderMenu menu;
	final View anchor;

	ArrowPositionRunnable(final RecorderMenu menu, final View anchor)
	{
		this.menu = menu;
		this.anchor = anchor;
	}

	@Override
	public final void run()
	{
		if (menu.backgroundImage != null)
		{		
			final int x[] = new int[2];
			final int y[] = new int[2];
			anchor.getLocationInWindow(x);
			menu.backgroundImage.getLocationInWindow(y);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getBackgroundFill().getLayoutParams();
			// The margin is the anchor's window top, plus 58% of its height, minus the image's
			// window top. An anchor at 200 with height 100 over an image at 150 gives 108.
			params.topMargin = (int)(x[1]  + anchor.getHeight() * 0.58 - y[1]);
			menu.getBackgroundFill().requestLayout();
		}
	}
}	// end class ArrowPositionRunnable
