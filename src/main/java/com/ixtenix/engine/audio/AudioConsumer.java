/*
 * Thread that reads the engine's shared recorder into chunk-sized arrays and puts them on the
 * owning AudioBuffer's queue while its pendingCount is positive. It first waits on the buffer's
 * dataReady until the engine has a recorder, then loops until finish sets finished, holding the
 * engine's recordLock around each read.
 */
package com.ixtenix.engine.audio;

import android.media.AudioRecord;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.locks.Lock;

final class AudioConsumer extends Thread {

    volatile boolean finished;
    final AudioBuffer owner;

    /**
     * Starts at a full record buffer, so the first read discards that many samples.
     */
    private int pendingSkip = TalkingFriendsApplication.recordBufferSize;
    private int idleCount;
    
    public AudioConsumer(AudioBuffer owner) {
    super("ARConsumer");
    this.owner = owner;
    }

    /**
     * Sets an eighth of the record buffer to discard only when no skip is already pending, and
     * drops queued chunks.
     */
    final synchronized void resetPending() {
    if (pendingSkip == 0) {
    pendingSkip = TalkingFriendsApplication.recordBufferSize / 8;
    }
    owner.clear();
    }

    @Override
    public final void run() {
    AudioRecord ar;
    Lock lock = GameEngine.getInstance().recordLock;
    owner.lock.lock();
    try {
    while (true) {
    ar = GameEngine.getInstance().audioRecord;
    if (ar != null) {
    break;
    }
        try {
            owner.dataReady.await();
        } catch (InterruptedException ex) {
        }
    }
    } finally {
        owner.lock.unlock();
    }
    while (!finished) {
    // A fresh array each pass, since a queued chunk keeps the previous one.
    short[] buffer = new short[owner.chunkSize];
    int readCount;
    lock.lock();
    try {
        synchronized (this) {
        // Discard samples that were buffered before the reset
        if (pendingSkip != 0) {
        short[] holes = new short[pendingSkip];
        ar.read(holes, 0, holes.length);
        pendingSkip = 0;
            continue;
        }
    }
    readCount = ar.read(buffer, 0, buffer.length);
    } finally {
        lock.unlock();
    }
    // idleCount is never reset, so every fifth empty read in total restarts the recorder; each
    // empty read also sleeps 100 ms.
    if (readCount == 0) {
    idleCount += 1;
    // Restart the recorder after repeated empty reads
    if (idleCount % 5 == 0) {
    try {
        ar.stop();
    }
    catch (IllegalStateException e) {
        // A recorder that cannot be stopped ends the thread.
        return;
    }
    AudioBuffer.startRecording();
    }
    try {
        Thread.sleep(100L);
    }
    catch (InterruptedException ex) {
    }
    } else if (readCount < 0) {
        break;
    } else if (owner.pendingCount > 0) {
    try {
    AudioChunk ch = new AudioChunk(buffer, System.currentTimeMillis());
    owner.chunks.put(ch);
    }
    catch (InterruptedException ex) {
    }
    }
    }
    }
    
}
