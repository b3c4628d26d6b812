/*
 * Turns taps in the sharing grid into state-machine events: the tapped position is mapped back to
 * its ShareTarget, and that target's action is fired with the target itself as the payload.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.view.View;
import android.widget.AdapterView;

import com.ixtenix.talkingfriends.j.state.StateMachine;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final SharingIconsView view;
    final StateMachine stateMachine;

    ItemClickListener(SharingIconsView view, StateMachine stateMachine) {
        this.view = view;
        this.stateMachine = stateMachine;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The position indexes the adapter's current list, which setAppItems rebuilds.
        final ShareTarget item = view.adapter.getItem(position);
        stateMachine.fireWith(item.getAction(), item);
    }
    
}
