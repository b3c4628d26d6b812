package com.ixtenix.sharing;

/**
 * Back during a RenRen upload. RenRenUploader offers no way to stop its request, so the upload
 * goes on while the form comes back; its listener still reports the outcome.
 */
public final class RenRenUpload {
    private RenRenUpload() {
    }

    public static void onReturnToMenu() {
    }
}
