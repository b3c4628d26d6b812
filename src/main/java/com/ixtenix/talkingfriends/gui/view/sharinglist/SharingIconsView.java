/*
 * Grid of share targets. setup must run before setAppItems, because setup creates the adapter and
 * the click listener that forwards taps to the given StateMachine; reset detaches both again.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.LinkedList;

import org.springframework.util.Assert;

import com.ixtenix.talkingfriends.j.state.StateMachine;

public class SharingIconsView extends GridView {

	ArrayAdapter<ShareTarget> adapter;
	private LinkedList<ShareTarget> items;

	public SharingIconsView(Context context) {
		super(context);
	}

	public SharingIconsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SharingIconsView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor no caller runs setup, so a fresh StateMachine lets the preview
		// build its adapter.
		if (isInEditMode()) {
			setup(new StateMachine());
		}
	}

	public final void setup(StateMachine stateMachine) {
		Assert.notNull(stateMachine);
		adapter = new SharingItemAdapter(this, getContext());
		setAdapter(adapter);
		setOnItemClickListener(new ItemClickListener(this, stateMachine));
	}

	public void setAppItems(LinkedList<ShareTarget> items) {
		this.items = items;
		// Notifications are paused so that clearing and re-adding send one change at the end;
		// ArrayAdapter's notifyDataSetChanged turns automatic notification back on.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		for (ShareTarget item: this.items) {
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public final void reset() {
		adapter = null;
		items = null;
		setAdapter(null);
		setOnItemClickListener(null);
	}

}
