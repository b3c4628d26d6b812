/*
 * Builds a yes/no alert dialog whose yes button calls the callback's onShow, whose no button calls
 * onHide, and whose cancel calls onComplete. Each listener skips the call when the callback is
 * null, and a null title leaves the dialog untitled.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.showmeyourtonguefree.R;

public final class ConfirmDialogs {
	
	public static Dialog create(Context context, String title, String message, ViewCallback listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.yes, new PositiveClickListener(listener));
		builder.setNegativeButton(R.string.no, new NegativeClickListener(listener));
		builder.setOnCancelListener(new ConfirmCancelListener(listener));
		return builder.create();
	}

}
