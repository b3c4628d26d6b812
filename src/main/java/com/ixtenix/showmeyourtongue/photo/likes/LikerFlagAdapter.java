/*
 * Feeds the likes flag grid. Each cell is a FlagIcon, inflated from R.layout.flag_icon or reused
 * from convertView, and is updated with the SmytLocation at its position, which is null for
 * padding entries.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytLocation;
import com.ixtenix.showmeyourtonguefree.R;

final class LikerFlagAdapter extends ArrayAdapter<SmytLocation> {
    final LikesView likesView;

    LikerFlagAdapter(LikesView likesView, Context context) {
        super(context, 0);
        this.likesView = likesView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlagIcon iconView;
        if (convertView == null) {
            iconView = (FlagIcon) View.inflate(getContext(), R.layout.flag_icon, null);
        } else {
            iconView = (FlagIcon) convertView;
        }
        // attach sets likesView.flagAdapter to this adapter, so getItem reads this same list.
        iconView.updateLocation(likesView.flagAdapter.getItem(position));
        return iconView;
    }
}
