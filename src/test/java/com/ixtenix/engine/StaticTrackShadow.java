package com.ixtenix.engine;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Lets a static-mode AudioTrack accept 16-bit samples under Robolectric, as a device does.
 */
@Implements(AudioTrack.class)
public class StaticTrackShadow extends ShadowAudioTrack {
    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        return size;
    }
}
