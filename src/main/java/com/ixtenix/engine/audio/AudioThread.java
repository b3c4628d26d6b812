/*
 * Runs the capture side: it creates the AudioBuffer, which starts the consumer and the recorder,
 * then takes chunks and hands each to the listener. By default the listener is a ResumingSink
 * feeding the VoiceProcessor. refCount and pauseDepth decide when capture pauses: a release that
 * drops refCount to 0 calls requestSlot, and an acquire that raises it to 1 calls releaseSlot and
 * flushes the listener, both only while pauseDepth is 0 or less. requestStop ends the loop;
 * remaining chunks are then written, recordingFinished is set and the recorder is stopped.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.core.Core;
import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.pitch.PitchSettings;
import com.ixtenix.engine.pitch.VoiceProcessor;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioThread extends Thread {

    private static final String TAG = AudioThread.class.getName();

    public Condition condition;
    public int state;
    private Object exitLock;
    public Lock lock;
    public boolean running;

    public AudioBuffer buffer;
    private int refCount;
    private boolean terminated;
    private int pauseDepth;

    public AudioSink listener;
    public VoiceProcessor sink;
    
    private AudioProgressListener pacer;
    
    /**
     * -1 means unset; the constructor applies each value to the processor only when it is set.
     */
    public static int preferredRate = -1;
    public static double preferredGain = -1.0;
    
    public AudioThread(AudioSink sinkListener) {
    super(AudioThread.class.getSimpleName());
    running = true;
    lock = new ReentrantLock();
    condition = lock.newCondition();
    refCount = 1;
    terminated = false;
    exitLock = new Object();
    pacer = new AudioProgressListener();
    
    listener = sinkListener;
    if (listener == null) {
    listener = new ResumingSink(this);
    }
    sink = new VoiceProcessor(
    new PitchSettings(), 
    TalkingFriendsApplication.sampleRate * 15, 
    TalkingFriendsApplication.sampleRate * 2 / 10, 
    TalkingFriendsApplication.sampleRate
    );
    if (preferredRate != -1) {
    sink.setVoiceFrames(preferredRate);
    }
    if (preferredGain != -1.0) {
    sink.setTrimRatio(preferredGain);
    }
    }
    
    public final void pauseSink() {
    sink.flush();
    }
    
    public final void resumeSink() {
    sink.reset();
    }
    
    @Override
    public void run() {
    synchronized (this) {
    // A stop requested before the thread ran returns without creating a buffer.
    if (terminated) {
    return;
    }
    buffer = new AudioBuffer(this);
    }
    // Resets the count to 1 after the buffer exists, so the first release starts capture.
    refCount = 1;
    synchronized (this) {
            notify();
    }
    
    while (!terminated) {
    short[] data = buffer.take();
    // finish also queues an empty chunk, so this check ends the loop instead of writing that
    // chunk.
    if (buffer.stopped || terminated) {
    break;
    }
    if (data != null) {
    listener.write(data);
    }

    flushLogger();
    }
    
    // Play out whatever is still queued
    pacer.setPendingChunks(buffer.size());
    while (true) {
        short[] samples = buffer.poll();
        if (samples == null) {
        break;
        }
    listener.write(samples);
    synchronized (this) {
            pacer.onChunkPlayed();
    }
    }
    synchronized (this) {
        GameEngine.getInstance().frameRateController.recordingFinished = true;
    }
    pacer.setPendingChunks(0);
    synchronized (exitLock) {
            exitLock.notify();
    }
    AudioBuffer.stopRecording();
    }
    
    public final synchronized void setPacer(AudioProgressListener p) {
    pacer = (p == null) ? (new AudioProgressListener()) 
    : p;
    pacer.setPendingChunks(GameEngine.getInstance().frameRateController.recordingFinished ? 0 :
    buffer.size());
    }

    public final synchronized void release() {
    refCount--;
    // Example: with refCount 1 and no pause, a release makes it 0 and requests a slot; a second
    // release makes it -1 and does nothing.
    if (pauseDepth <= 0 && refCount == 0) {
    buffer.requestSlot();
            notify();
    }
    }

    public final synchronized void acquire() {
        refCount++;
    if (pauseDepth <= 0 && refCount == 1) {
    buffer.releaseSlot();
    listener.flush();
    }
    }

    /**
     * acquire runs before pauseDepth rises, so a play that raises refCount to 1 still calls
     * releaseSlot; releasePaused lowers the depth first so that its release can call requestSlot.
     */
    public final synchronized void acquirePaused() {
        acquire();
        pauseDepth++;
    }

    public final synchronized void releasePaused() {
    pauseDepth--;
    release();
    }

    public final synchronized void stopAndWake() {
    requestStop();
            notify();
    }
    
    public final synchronized void wakeUp() {
            notify();
    }

    /**
     * Returns true when a stop was already requested.
     */
    public final synchronized boolean requestStop() {
    if (buffer != null) {
    buffer.finish();
    }
    boolean wasTerminated = terminated;
        terminated = true;
    return wasTerminated;
    }
    
    public final boolean hasReadable() {
    return sink.isActive();
    }
    
    public final boolean hasCapacity() {
    return sink.isSpeechDetected();
    }

    private synchronized boolean flushLogger() {
    // Always returns true; Core is flushed only while it has an active listener.
    if (Core.getInstance().getActiveListener() != null) {
    Core.getInstance().flush();
    }
    return true;
    }
    
}
