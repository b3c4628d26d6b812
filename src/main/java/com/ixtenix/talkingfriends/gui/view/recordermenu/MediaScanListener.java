/*
 * When the media scanner finishes with the video, this stores its content URI on the recorder
 * menu. If a share intent is prepared, it attaches the URI to it and runs any pending action, then
 * reports that action as done.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.net.Uri;

import com.ixtenix.common.MediaScanConnection;

final class MediaScanListener
extends MediaScanConnection // extends
{
	final RecorderMenu menu;
	
	MediaScanListener(final RecorderMenu menu, final Activity activity)
	{
		super(activity, null);
		this.menu = menu;
	}
	
	@Override
	public final void onScanCompleted(String path, Uri uri)
	{
		super.onScanCompleted(path, uri);
		menu.videoUri = uri;
		
		if (menu.shareIntent != null)
		{
			menu.shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, menu.videoUri);
			if (menu.pendingAction != null)
			{
				menu.pendingAction.run();
				menu.onPendingActionDone();
			}
		}
	}
}	// end class MediaScanListener
