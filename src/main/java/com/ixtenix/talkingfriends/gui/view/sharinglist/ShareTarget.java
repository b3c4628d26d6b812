/*
 * Holds one entry of the share grid: a display label, an icon given either as a Drawable or as a
 * resource id, the Action fired when it is tapped, and an optional ResolveInfo and tag set after
 * construction.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ixtenix.talkingfriends.j.state.Action;

public final class ShareTarget {
	private String label;
    private String tag;
	
	private Drawable icon;
	private int iconRes;
	
	private ResolveInfo resolveInfo;
	
	private Action action;

    /**
     * This constructor leaves icon null, so item views fall back to this resource id.
     */
    public ShareTarget(String label, int res, Action action) {
        this.label = label;
        iconRes = res;
        this.action = action;
    }
    
    /**
     * With a non-null drawable, item views show it and ignore iconRes, which stays 0 here.
     */
    public ShareTarget(String label, Drawable icon, Action action) {
        this.label = label;
        this.icon = icon;
        this.action = action;
    }
    
    public final String getLabel() {
		return label;
	}

	public final Drawable getIcon() {
		return icon;
	}
	
	public final Action getAction() {
		return action;
	}

	public final ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public final void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}
	
	
}
