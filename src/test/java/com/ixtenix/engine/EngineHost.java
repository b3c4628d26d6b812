package com.ixtenix.engine;

import android.app.Dialog;

import com.ixtenix.talkingfriends.MainProxy;

/**
 * The app's main activity for the engine tests, without the app's screens.
 */
public class EngineHost extends MainProxy {
    @Override
    public Dialog createDialogAt(int id, Dialog dialog) {
        return dialog;
    }

    @Override
    protected void onFlush() {
    }

    @Override
    public void onDialogEvent(int id) {
    }

    @Override
    public void onDialogClosed(int id) {
    }

    @Override
    public void onEngineReady() {
    }
}
