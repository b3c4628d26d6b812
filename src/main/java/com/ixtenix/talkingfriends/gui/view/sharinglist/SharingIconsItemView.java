/*
 * One cell of the share grid, showing a ShareTarget's icon and label; the adapter inflates it from
 * a layout and calls bindItem for each position.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;

public class SharingIconsItemView extends LinearLayout {

	private TextView textView;
	
	private ImageView iconView;
	
	private ShareTarget item;
	
	public SharingIconsItemView(Context context) {
		super(context);
	}

	public SharingIconsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are looked up once inflation completes, so the setters below work only on
		// views built from a layout holding these ids.
		textView = (TextView) findViewById(R.id.sharingIconsItemTextView);
		iconView = (ImageView) findViewById(R.id.sharingIconsItemIcon);
	}

	public final boolean bindItem(ShareTarget item) {
		boolean isChanged = false;
		// The check compares by reference, so rebinding the same instance returns false and
		// redraws nothing, even if that instance's fields changed.
		if (this.item != item) {
			this.item = item;
			// A Drawable icon takes priority; iconRes is used only when no drawable was given.
			if (item.getIcon() != null) {
				setItemIcon(item.getIcon());
			} else {
				setItemIcon(item.getIconRes());	
			}
			setItemText(item.getLabel());
			isChanged = true;
		}
		return isChanged;
	}

	public void setItemText(String text) {
		textView.setText(text);
	}
	
	public void setItemText(int text) {
		textView.setText(text);
	}
	
	public void setItemIcon(int drawable) {
		iconView.setImageResource(drawable);
	}
	
	public void setItemIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}
}
