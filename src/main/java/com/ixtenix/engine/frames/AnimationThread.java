package com.ixtenix.engine.frames;

import android.app.Activity;

import com.ixtenix.engine.EngineMessageHandler;
import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.audio.AudioThread;
import com.ixtenix.engine.audio.SoundClip;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * the base animation class. this is mostly a thread-management class and owns
 * some thread attributes.
 */
public abstract class AnimationThread extends Thread {
    /**
     * Thread name of this class; each instance's thread is named after its concrete subclass
     * instead.
     */
    public static final String CLASS_NAME = AnimationThread.class.getName();

    /**
     * while set, attach and detach leave the audio loader alone.
     */
    public boolean active = true;
    public EngineMessageHandler engine;
    public Activity activity;
    /**
     * Optional animation name.
     */
    public String animName;
    public boolean cancelled;
    protected Lock lock = new ReentrantLock();
    protected Condition canRun = lock.newCondition();
    protected Condition canStop = lock.newCondition();
    protected AudioThread loader;
    protected int priority = 50;
    public SoundClip sprite;
    /**
     * Counts detach calls. Only the first call, at depth 0, can reacquire the loader; later calls
     * only raise the count.
     */
    private int priorityDepth;

    public AnimationThread() {
        super();
        // Naming the thread after the concrete subclass lets thread dumps show which animation
        // each thread runs.
        setName(getClass().getSimpleName());
    }

    /**
     * stop and release the sprite.
     */
    public final void releaseSprite() {
        // Locks on this thread, as playEffect and the seek step in execute do when they stop and
        // clear the sprite.
        synchronized (this) {
            if (sprite != null) {
                sprite.stopPlayback();
                sprite = null;
            }
        }
    }

    /**
     * Stops all children animations of the given animation thread.
     */
    public void stopChildren(final AnimationThread animation) {
        if (animation instanceof AnimationSequence) {
            AnimationSequence seq = (AnimationSequence) animation;

            // A sequence without a children list has nothing to stop.
            if (seq.getChildren() == null) {
                return;
            }

            // The children list is locked while iterating, so the add and remove calls made under
            // the same lock cannot run mid-loop.
            synchronized (seq.getChildren()) {
                for (AnimationSequence child : seq.getChildren()) {
                    // interrupted is set before cancel, so the child is already marked as stopped
                    // by its parent when it sees the cancel.
                    child.interrupted = true;
                    child.cancel();
                }
            }
        }
    }

    /**
     * fetch the engine's audio thread and release it unless this thread is
     * active.
     */
    public final void attach() {
        // The loader is fetched again on every attach and may be null, in which case nothing is
        // released.
        loader = GameEngine.getInstance().audioThread;

        if (loader != null && !active) {
            loader.release();
        }
    }

    /**
     * on the first call, increment the priority depth and reacquire the audio
     * thread unless this thread is active.
     */
    protected final void detach() {
        // Post-increment: with depth 0 the test passes and depth becomes 1; any later call, such
        // as the one from run's finally after checkDone already detached, leaves the loader alone.
        if (priorityDepth++ <= 0 && loader != null && !active) {
            loader.acquire();
        }
    }

    /**
     * run the animation, then release the sprite and wake up anyone waiting on
     * this thread.
     */
    @Override
    public final void run() {
        try {
            execute();
        } finally {
            // Drops any queued reference to this thread before its resources are released.
            GameEngine.getInstance().messageLooper.getEngine().removeMessages(0, this);
            releaseSprite();

            // notify needs this object's monitor; it wakes one thread waiting on this animation.
            synchronized (this) {
                notify();
            }

            // Detach runs last, after the sprite is released and waiters are woken.
            detach();
        }
    }

    /**
     * the animation body, run on this thread.
     */
    protected abstract void execute();

    /**
     * stop this animation by setting the cancelled flag.
     */
    public void cancel() {
        // Cancellation is cooperative: execute has to poll cancelled to stop.
        cancelled = true;
    }

    /**
     * set the priority of this animation.
     */
    public final AnimationThread setAnimationPriority(final int value) {
        // Returns this so calls can be chained.
        priority = value;
        return this;
    }

    public final int getAnimationPriority() {
        return priority;
    }
}
