/*
 * Delayed task that hides InfoScene's update banner ten seconds after showUpdateApp posts it. It
 * fades the banner out only when it is actually on screen, sets it to GONE and clears the scene's
 * task reference.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixtenix.showmeyourtonguefree.R;

final class HideUpdateAppRunnable implements Runnable {
    final InfoScene scene;

    HideUpdateAppRunnable(InfoScene scene) {
        this.scene = scene;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 0 is View.VISIBLE, so a banner that is already hidden or was never inflated is left
        // alone.
        if (this.scene.updateAppView != null && this.scene.updateAppView.getVisibility() == 0) {
            if (this.scene.updateAppView.isShown()) {
                Animation anim = AnimationUtils.loadAnimation(this.scene.main, R.anim.fade_out);
                this.scene.updateAppView.setAnimation(anim);
            }
            this.scene.updateAppView.setVisibility(View.GONE);
            if (this.scene.hideUpdateAppTask != null) {
                this.scene.updateAppView.removeCallbacks(this.scene.hideUpdateAppTask);
                this.scene.hideUpdateAppTask = null;
            }
        }
    }
}
