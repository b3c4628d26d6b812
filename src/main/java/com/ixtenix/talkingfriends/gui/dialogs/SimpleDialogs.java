/*
 * Builds an OK-only notice dialog: the neutral OK button calls the callback's onConfirm, and
 * cancelling calls onComplete.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtenix.showmeyourtonguefree.R;

public final class SimpleDialogs {

	public static Dialog create(Context context, int titleId, int textId, NoticeCallback listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Only a positive title id sets a title, so -1 yields an untitled dialog.
		if (titleId > 0)
			builder.setTitle(titleId);
		builder.setMessage(textId);
		builder.setNeutralButton(R.string.ok, new NeutralClickListener(listener));
		builder.setOnCancelListener(new SimpleCancelListener(listener));
		return builder.create();
	}

}
