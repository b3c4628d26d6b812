/*
 * RelativeLayout that, after XML inflation, installs a click listener and a listener that shows or
 * hides it as children are added or removed.
 */
package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftViewPlaceholderView extends RelativeLayout {

	public SoftViewPlaceholderView(Context context) {
		super(context);
	}

	public SoftViewPlaceholderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SoftViewPlaceholderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// onFinishInflate runs only after XML inflation, so a view built in code with these
		// constructors gets neither listener.
		setOnClickListener(new PlaceholderClickListener(this));
		setOnHierarchyChangeListener(new PlaceholderHierarchyListener(this));
	}

}
