package com.ixtenix.talkingfriends.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Started by the main activity when it comes up in the wrong orientation. It asks for the
 * orientation given as "reqScreenOrientation", waits until the screen has it, then starts the
 * activity named by "mainPackageName" and "mainClassName" with the same extras, and finishes.
 */
public class ScreenOrientationWaiterActivity extends Activity {
    private boolean mainStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int required = getRequiredOrientation();
        setRequestedOrientation(required == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startMainWhen(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        startMainWhen(newConfig.orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMainWhen(getResources().getConfiguration().orientation);
    }

    private int getRequiredOrientation() {
        return getIntent().getIntExtra("reqScreenOrientation", Configuration.ORIENTATION_PORTRAIT);
    }

    private void startMainWhen(int orientation) {
        if (mainStarted || orientation != getRequiredOrientation()) {
            return;
        }
        mainStarted = true;
        final Intent intent = new Intent(getIntent());
        intent.setClassName(getIntent().getStringExtra("mainPackageName"),
                getIntent().getStringExtra("mainClassName"));
        startActivity(intent);
        finish();
    }
}
