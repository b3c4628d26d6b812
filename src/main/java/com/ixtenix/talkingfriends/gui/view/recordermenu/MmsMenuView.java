/*
 * MMS share option: showing it prepares the share helper and hands the activity to MmsSharer;
 * hiding it restores the share title.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.sharing.local.MmsSharer;
import com.ixtenix.showmeyourtonguefree.R;

public final class MmsMenuView
extends RecorderMenuBaseView
{
    private RecorderMenu menu;

    public MmsMenuView(final RecorderMenu menu)
    {
        super();
        this.menu = menu;
        this.iconResId = R.drawable.recorder_menu_button_icon_mms; 
    }

    @Override
    protected final boolean showViewInternal()
    {
        // The share helper must be non-null here, since it is used without a check.
        menu.getShareHelper().prepare();
        MmsSharer.shareMms(menu.getActivity());
        return true;
    }

    @Override
    protected final boolean hideViewInternal()
    {
        menu.showShareTitle();
        return true;
    }
}	// end class MmsMenuView
