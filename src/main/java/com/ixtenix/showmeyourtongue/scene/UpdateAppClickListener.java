/*
 * Click handler for the update banner: it takes the update URL with consumeUpdateUrl(true), opens
 * it with a VIEW intent and then finishes the Main activity.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UpdateAppClickListener implements View.OnClickListener {
    final InfoScene scene;

    UpdateAppClickListener(InfoScene scene) {
        this.scene = scene;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.scene.main.getAdController().consumeUpdateUrl(true)));
        this.scene.main.startActivity(intent);
        this.scene.main.finish();
    }
}
