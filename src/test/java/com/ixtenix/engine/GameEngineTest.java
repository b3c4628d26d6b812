/*
 * Checks that stopping the engine cancels the animation it is running, and that after a restart
 * the engine plays a newly handed animation. LoopAnimation counts down a latch when it starts and
 * then spins until its inherited cancelled flag is set. This lets the test know the animation is
 * live and that only a cancel ends it.
 */
package com.ixtenix.engine;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtenix.engine.frames.AnimationThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameEngineTest {
    @Test
    public void stopCancelsTheAnimationAndARestartPlaysAgain() throws Exception {
        // startEngine clears the engine's static instance by reflection, so this test gets a fresh
        // engine.
        GameEngine engine = EngineFixture.startEngine();
        try {
            LoopAnimation first = new LoopAnimation();
            EngineFixture.play(first);
            assertTrue(first.running.await(5, TimeUnit.SECONDS));
            engine.stop();
            // The join is bounded to 5 s, so an animation that ignores the stop makes the
            // assertion fail instead of hanging the test.
            first.join(5000);
            assertTrue(first.cancelled);
            // The stop animation gives way once it has run.
            EngineMessageHandler handler = engine.messageLooper.getEngine();
            // Polls for up to 100 × 50 ms = 5 s until the handler reports no current animation.
            for (int i = 0; i < 100 && !handler.isCurrent(null); i++) {
                Thread.sleep(50);
            }

            engine.start();
            LoopAnimation second = new LoopAnimation();
            EngineFixture.play(second);
            assertTrue(second.running.await(5, TimeUnit.SECONDS));
        } finally {
            // Stops the engine even when an assertion above has failed.
            engine.stop();
        }
    }

    static final class LoopAnimation extends AnimationThread {
        final CountDownLatch running = new CountDownLatch(1);

        @Override
        protected void execute() {
            running.countDown();
            // The loop exits only when cancelled turns true or the thread is interrupted.
            while (!cancelled) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
