package com.ixtenix.engine;

import android.view.SurfaceView;

import com.ixtenix.engine.frames.AnimationThread;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Registers a main activity and a surface the way the app's onCreate does, then starts a fresh
 * engine.
 */
final class EngineFixture {
    private EngineFixture() {
    }

    static EngineHost register() {
        EngineHost main = Robolectric.buildActivity(EngineHost.class).get();
        TalkingFriendsApplication.setMainActivity(main);
        com.ixtenix.talkingfriends.GameEngine host = new com.ixtenix.talkingfriends.GameEngine(main) {
        };
        host.setSurfaceView(new SurfaceView(main));
        TalkingFriendsApplication.setEngine(host);
        return main;
    }

    static GameEngine startEngine() throws Exception {
        Field instance = GameEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        register();
        GameEngine engine = GameEngine.getInstance();
        engine.start();
        return engine;
    }

    /** Hands an animation to the engine's message looper, as the app does. */
    static void play(AnimationThread animation) {
        EngineMessageHandler handler = GameEngine.getInstance().messageLooper.getEngine();
        handler.sendMessage(handler.obtainMessage(0, animation));
    }
}
