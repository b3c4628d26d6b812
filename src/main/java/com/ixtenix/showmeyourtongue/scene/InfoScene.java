/*
 * Shows the info screen, a container made visible by show() and hidden by hide(). The first show()
 * binds three press handlers through the touch-zone manager. The scene also drives an update
 * banner: showUpdateApp inflates it from a stub once, fades it in and posts HideUpdateAppRunnable
 * to hide it after ten seconds. When the scene is inactive or offline, it sets a pending flag
 * instead, and the next show() retries. main, updateAppView and hideUpdateAppTask are
 * package-visible because the listener and runnable classes use them.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.scene.Scene;

public final class InfoScene extends Scene {
    private boolean initialized;
    Main main;
    private SceneHolder holder;
    private View infoTeaseButton;
    private View gridButtonLayout;
    View updateAppView;
    /**
     * The pending hide task; each showUpdateApp removes the old one before posting a new one, so
     * only the latest task runs.
     */
    Runnable hideUpdateAppTask;
    private boolean pendingUpdateApp = false;
    private ViewGroup sceneView;
    private TouchZoneManager touchZone;

    public InfoScene(Main aMain, SceneHolder sceneHolder) {
        this.main = aMain;
        this.holder = sceneHolder;
        this.touchZone = sceneHolder.getTouchZone();
        this.sceneView = this.touchZone.getContainer();
    }

    @Override // com.ixtenix.talkingfriends.scene.Scene
    public void show() {
        super.show();
        this.sceneView.setVisibility(View.VISIBLE);
        this.main.scheduleRefresh();
        // Bindings are made once; later show() calls reuse them.
        if (!this.initialized) {
            this.infoTeaseButton = this.main.findViewById(R.id.infoTeaseButton);
            this.gridButtonLayout = this.main.findViewById(R.id.gridButtonLayout);
            InfoTeaseTouchListener infoTeaseListener = new InfoTeaseTouchListener(this);
            this.touchZone.bindTouchView(this.infoTeaseButton.getId(), infoTeaseListener);
            GridButtonTouchListener gridButtonListener = new GridButtonTouchListener(this);
            this.touchZone.bindTouchView(this.gridButtonLayout.getId(), gridButtonListener);
            GridZoneTouchListener gridZoneListener = new GridZoneTouchListener(this);
            this.touchZone.bindTouchView(this.sceneView.getId(), gridZoneListener);
            this.initialized = true;
        }
        this.touchZone.applyZoneBackground();
        this.touchZone.applyViewBackground();
        refreshGridButton();
        // Retries a banner that an earlier showUpdateApp postponed.
        if (this.pendingUpdateApp) {
            showUpdateApp();
        }
        MainProxy.sharedState.attach(this.main);
    }

    public void showUpdateApp() {
        // No URL means no banner. UpdateAppClickListener later calls the same method with true.
        if (this.main.getAdController().consumeUpdateUrl(false) != null) {
            // Postpone until the scene is active and the network is reachable
            if (!isActive() || !CommonUtils.isNetworkAvailable(this.main)) {
                this.pendingUpdateApp = true;
                return;
            }
            if (this.updateAppView == null) {
                View stub = this.main.findViewById(R.id.updateAppViewStub);
                this.updateAppView = ((ViewStub) stub).inflate();
                this.updateAppView.setOnClickListener(new UpdateAppClickListener(this));
            }
            Animation anim = AnimationUtils.loadAnimation(this.main, R.anim.fade_in);
            this.updateAppView.setAnimation(anim);
            this.updateAppView.setVisibility(View.VISIBLE);
            this.updateAppView.removeCallbacks(this.hideUpdateAppTask);
            this.hideUpdateAppTask = new HideUpdateAppRunnable(this);
            this.updateAppView.postDelayed(this.hideUpdateAppTask, 10000L);
            this.pendingUpdateApp = false;
        }
    }

    @Override // com.ixtenix.talkingfriends.scene.Scene
    public void hide() {
        super.hide();
        this.sceneView.setVisibility(View.GONE);
        this.main.scheduleDefault();
        // Detaches the shared state that show() attached, keeping the two calls paired.
        MainProxy.sharedState.detach();
    }

    public void refreshGridButton() {
        if (isActive()) {
            boolean gridBtnVisible = this.main.getAdController().getGridManager().isGridAvailable();
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.main.findViewById(R.id.gridBtnZone).setVisibility(gridBtnVisible ? 0 : 8);
        }
    }
}
