/*
 * Array adapter that renders each ShareTarget with a SharingIconsItemView, inflating a new cell or
 * reusing a recycled one.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtenix.showmeyourtonguefree.R;

final class SharingItemAdapter extends ArrayAdapter<ShareTarget> {

    final SharingIconsView view;

    SharingItemAdapter(SharingIconsView view, Context context) {
        // Resource id 0 is never used for inflation, because getView is overridden and inflates
        // its own layout.
        super(context, 0);
        this.view = view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final SharingIconsItemView itemView;
        if (convertView == null) {
            // Create a new item view.
            itemView = (SharingIconsItemView) View.inflate(getContext(), R.layout.sharing_icons_item, null);
        } else {
            // Reuse an old view.
            itemView = (SharingIconsItemView) convertView;
        }

        // Binding a recycled view to a different item replaces its icon and label.
        itemView.bindItem(getItem(position));
        return itemView;
    }
}
