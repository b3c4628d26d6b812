/*
 * Clip over a caller-given array, played at a fixed 44100 rate. It logs a play id, and on stop
 * reports a tracker event once setMarker has been called; skipPercent leaves it unchanged.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.imageloader.DebugLog;
import com.ixtenix.tracking.Tracker;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ShortArrayClip extends SoundClip {

    private static final String TAG2 = ShortArrayClip.class.getName();

    public static final Lock PLAY_LOCK = new ReentrantLock();
    
    private int markerPosition;
    public int playId;
    
    public ShortArrayClip(short[] data) {
    super();
    // Integer.MIN_VALUE means no marker; any setMarker value makes every later stop report an
    // event.
    markerPosition = Integer.MIN_VALUE;
    sampleCount = data.length;
    samples = data;
    }
    
    @Override
    protected final void initSampleRate() {
    // Runs from the SoundClip constructor, before this class's constructor body.
    sampleRate = 44100;
    }

    @Override
    public final SoundClip skipPercent(int n) {
    return this;
    }

    public final synchronized boolean isPlaying() {
    return playCount > 0;
    }

    public final void startPlayback(int id) {
    playId = id;
    DebugLog.log("Started: #" + id);
    super.play();
    }

    @Override
    public final void stopPlayback() {
    DebugLog.log("Stopped: #" + playId);
    super.stopPlayback();
    if (markerPosition != Integer.MIN_VALUE) {
    Tracker.getInstance().report(Tracker.DEFAULT_EVENT);
    }
    }

    public final void setMarker(int pos) {
    markerPosition = pos;
    }
    
}
