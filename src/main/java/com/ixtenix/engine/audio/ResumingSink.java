package com.ixtenix.engine.audio;

import com.ixtenix.core.Core;
import com.ixtenix.talkingfriends.base.MarkerB;

/**
 * Default listener. Feeds every chunk to the voice processor.
 */
public final class ResumingSink implements AudioSink {

    final AudioThread owner;

    private MarkerB pendingCallback;
    
    public ResumingSink(AudioThread t) {
    owner = t;
    }
    
    @Override
    public final void flush() {
    if (pendingCallback != null) {
    owner.resumeSink();
    pendingCallback = null;
    }
    }
    
    @Override
    public final void write(short[] data) {
    owner.sink.process(data, data.length);
    if (owner.hasReadable()) {
    synchronized (this) {
    if (pendingCallback == null) {
    pendingCallback = Core.getInstance().startListening();
    }
    }
    // Once speech is detected, the processor is flushed and its output played.
    if (owner.hasCapacity()) {
    owner.pauseSink();
            synchronized (this) {
                if (pendingCallback != null) {
                    pendingCallback = null;
                }
            }
    Core.getInstance().stopListening();
    // The processed voice is played back; the play holds the recorder until it ends.
    Core.getInstance().playVoice(owner.sink.getProcessed());
    }
    } else if (pendingCallback != null) {
        pendingCallback = null;
    }
    }
    
}
