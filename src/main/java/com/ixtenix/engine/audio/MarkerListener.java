/*
 * Called on SoundClip's handler thread when a track reaches the marker that play sets on its last
 * frame; it runs the clip's onFinished and then stops its playback.
 */
package com.ixtenix.engine.audio;

import android.media.AudioTrack;

final class MarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {

    final SoundClip clip;

    MarkerListener(SoundClip clip) {
    this.clip = clip;
    }
    
    @Override
    public final void onMarkerReached(AudioTrack track) {
        if (clip.onFinished != null) {
        clip.onFinished.run();
        }
    
    clip.stopPlayback();
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
    }
    
}
