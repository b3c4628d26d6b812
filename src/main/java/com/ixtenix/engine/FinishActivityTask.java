/*
 * Posted to the player's UI thread by VideoRecorder.stop; it sets result code 2 on the playback
 * activity and finishes it.
 */
package com.ixtenix.engine;

import com.ixtenix.talkingfriends.activity.AnimationPlayer;

final class FinishActivityTask implements Runnable {
    final AnimationPlayer player;
    final VideoRecorder recorder;

    FinishActivityTask(VideoRecorder recorder, AnimationPlayer player) {
        this.recorder = recorder;
        this.player = player;
    }

    @Override
    public final void run() {
        AnimationPlayer activity = this.player;
        activity.setResult(2);
        activity.finish();
    }
}
