package com.ixtenix.talkingfriends;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import standin.StandInServer;

/**
 * Starts Main as Android does, against the stand-in server, keeping its lifecycle controller.
 */
public final class MainStart {
    private MainStart() {
    }

    public static ActivityController<Main> start() throws Exception {
        PhotoRun.server = StandInServer.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userGender", "girl").putBoolean("photosShared", true).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Main.class.getName());
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launch).setup();
        PhotoRun.waitFor(3000);
        return controller;
    }
}
