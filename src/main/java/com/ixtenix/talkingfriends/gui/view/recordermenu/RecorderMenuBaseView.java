/*
 * Base for recorder submenus, adding a drawable resource id that each subclass sets for its icon.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.funnetworks.ui.ShowHideView;

public abstract class RecorderMenuBaseView
extends ShowHideView
{
	protected int iconResId;
	
	public final int getIconResId()
	{
		return iconResId;
	}
}
