package com.ixtenix.engine.audio;

/**
 * Paces the play-out of recorded chunks: told how many are pending, then each one played, it
 * reports progress to its subclass.
 */
public class AudioProgressListener {
    protected int remaining;

    public AudioProgressListener() {
    }

    public void setPendingChunks(int n) {
        remaining = n;
        onProgress(n);
    }

    public void onChunkPlayed() {
        remaining--;
        onComplete();
    }

    /** Called with the number of chunks pending. */
    public void onProgress(int total) {
    }

    /** Called after each played chunk. */
    public void onComplete() {
    }
}
