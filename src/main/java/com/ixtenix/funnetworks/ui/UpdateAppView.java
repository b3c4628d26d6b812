/*
 * Compound layout for an update prompt. After XML inflation it finds its two text views,
 * background image, icon and inner layout by id, and its setters push text and images into those
 * children. Click listeners registered on the view go to the inner layout instead of the view
 * itself. The lookups happen only in onFinishInflate, so the setters expect a view inflated from a
 * layout that contains those ids.
 */
package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;

public class UpdateAppView extends RelativeLayout {
	private TextView newUpdateAvailableText;
	private TextView updateNowText;
	private ImageView backgroundImageView;
	private ImageView iconView;
	private View innerLayout;
	
	
	public UpdateAppView(Context context) {
		super(context);
	}

	public UpdateAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UpdateAppView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		
		newUpdateAvailableText = (TextView) findViewById(R.id.update_app_text_new_update_available);
		updateNowText = (TextView) findViewById(R.id.update_app_text_update_now);
		backgroundImageView = (ImageView) findViewById(R.id.update_app_background);
		iconView = (ImageView) findViewById(R.id.update_app_icon);
		innerLayout = findViewById(R.id.update_app_inner_layout);
	}


	/**
	 * Overrides the View method so the listener is registered on the inner layout rather than on
	 * this view.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		innerLayout.setOnClickListener(l);
	}
	
	
	public void setTextUpdateNow(String text) {
		updateNowText.setText(text);
	}
	
	public void setTextUpdateNow(int id) {
		updateNowText.setText(id);
	}	
	
	public void setTextNewUpdateAvailable(String text) {
		newUpdateAvailableText.setText(text);
	}
	
	public void setTextNewUpdateAvailable(int id) {
		newUpdateAvailableText.setText(id);
	}
	
	/**
	 * The same bitmap is shown both in the background image view and as the inner layout's
	 * background.
	 */
	public void setBackgroundImage(Bitmap bmp) {
		backgroundImageView.setImageBitmap(bmp);
		innerLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
	}
	
	public void setBackgroundImage(int resId) {
		backgroundImageView.setImageResource(resId);
		innerLayout.setBackgroundResource(resId);
	}
	
	/**
	 * Only replaces the stored reference; the view tree itself is not changed.
	 */
	public void setIcon(ImageView iconView) {
		this.iconView = iconView;
	}
	
	/**
	 * Later calls to setOnClickListener and setBackgroundImage act on the new view, while a
	 * listener already set stays on the old one.
	 */
	public void setInnerLayout(View innerLayout) {
		this.innerLayout = innerLayout;
	}
	
}
