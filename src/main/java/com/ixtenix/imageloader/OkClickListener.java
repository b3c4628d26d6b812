package com.ixtenix.imageloader;

import android.content.DialogInterface;

/**
 * The OK button of a message dialog: closes it.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
