/*
 * Gives the retake and share labels the same pixel text size, using the smaller of the two.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.util.TypedValue;

final class TextSizeSyncTask implements Runnable {

    final PhotoView view;

    TextSizeSyncTask(PhotoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Skipped after release(), which nulls the button.
        if (view.retakeButton != null) {
            float s1 = view.retakeButton.getTextSize();
            float s2 = view.shareButtonPart.getTextSize();

            // For example, sizes of 42 px and 36 px both become 36 px.
            if (s1 != s2) {
                view.retakeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Math.min(s1, s2));
                view.shareButtonPart.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Math.min(s1, s2));
            }
        }
    }

}
