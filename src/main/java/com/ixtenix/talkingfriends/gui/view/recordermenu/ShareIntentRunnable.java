package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.pm.ResolveInfo;
import android.text.Html;

final class ShareIntentRunnable
implements Runnable // implements
{
	final RecorderMenu menuView;
	final String type;
	final String text;
	final ResolveInfo info;
	
	ShareIntentRunnable(final RecorderMenu menuView, final String type, final String text, final ResolveInfo info)
	{
		this.menuView = menuView;
		this.type = type;
		this.text = text;
		this.info = info;
	}
	
	@Override
	public final void run()
	{
		// mail apps get the text as HTML
		CharSequence formattedText;
		if (type.equals("MAIL") ||
			type.equals("GMAIL"))
		{
			formattedText = Html.fromHtml(text);
		}
		else
		{
			formattedText = text;
		}
		menuView.shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, formattedText);
		
		// make sure MMS is populated correctly
		menuView.shareIntent.putExtra("sms_body", text);
		
		// set target
		menuView.shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		
		// send intent
		menuView.activity.startActivity(menuView.shareIntent);
	}
}	// end class ShareIntentRunnable
