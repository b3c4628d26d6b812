/*
 * Forwards a tap on the camera mask to the preview's face processor as a capture request, but only
 * while a preview exists and a face processor is set.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.view.View;

import com.ixtenix.showmeyourtongue.camera.control.Preview;

final class CameraMaskClickListener implements View.OnClickListener {
    final CameraScene scene;

    CameraMaskClickListener(CameraScene scene) {
        this.scene = scene;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.scene.preview != null && Preview.getFaceProcessor() != null) {
            Preview.getFaceProcessor().requestCapture();
        }
    }
}
