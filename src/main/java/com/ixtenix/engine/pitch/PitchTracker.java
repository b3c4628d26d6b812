/*
 * Buffers the first half-second of each take, estimates its pitch period once, and picks a
 * SoundTouch semitone shift from it before handing the buffered audio on. processChunk copies
 * incoming chunks until sampleRate/2 samples are held, then joins them, runs an
 * average-magnitude-difference search over lags from sampleRate/80 down to just above
 * sampleRate/400, and chooses the high-pitch or default semitones by whether the estimate exceeds
 * 300 Hz. It then pushes the joined samples into the owner's SoundTouch and output queue and marks
 * itself flushed. reset() must run before the first processChunk because it creates the chunk
 * lists; VoiceProcessor.reset calls it.
 */
package com.ixtenix.engine.pitch;

import com.ixtenix.soundtouch.ShortArray;

import java.util.LinkedList;
import java.util.List;

public final class PitchTracker {
    private VoiceProcessor owner;
    private boolean enabled = true;
    /**
     * Sum of the lengths held in chunks; compared with threshold to decide when to analyse.
     */
    private int bufferedSamples;
    private List<Integer> chunkSizes;
    /**
     * Set once analysis has run; from then on processChunk returns false until reset().
     */
    private boolean flushed;
    private int threshold;
    /**
     * The last shift this tracker applied, starting at the default; reset() keeps it, so it
     * carries over between takes.
     */
    private int pitchSemitones;
    private List<short[]> chunks;

    public PitchTracker(final VoiceProcessor owner) {
        this.owner = owner;
        pitchSemitones = owner.getSettings().getDefaultSemitones();
        enabled = owner.getSettings().isPitchTrackingEnabled();
    }

    public final void reset() {
        chunks = new LinkedList<>();
        chunkSizes = new LinkedList<>();
        bufferedSamples = 0;
        threshold = owner.sampleRate / 2;
        flushed = false;
    }

    /**
     * Returns true while it has taken the samples, either buffering them or passing them on after
     * analysis; returns false when disabled or already flushed, and the caller must then feed the
     * samples to SoundTouch itself.
     */
    public final boolean processChunk(final short[] samples,
            final int length) {
        final boolean handled = flushed || !enabled;
        boolean result;
        if (!handled) {
            // Copied because the caller may reuse its array for the next frame.
            final short[] chunk = new short[length];
            System.arraycopy(samples, 0, chunk, 0, length);
            chunks.add(chunk);
            chunkSizes.add(length);
            bufferedSamples += length;
            if (bufferedSamples < threshold) {
                result = true;
            } else {
                flushed = true;
                final short[] combined = new short[bufferedSamples];
                int writePos = 0;
                for (int chunkIdx = 0; chunkIdx < chunks.size(); chunkIdx++) {
                    System.arraycopy(chunks.get(chunkIdx), 0, combined,
                            writePos,
                            chunkSizes.get(chunkIdx));
                    writePos += chunkSizes.get(chunkIdx);
                }
                final int totalLen = combined.length;
                final int minTapLen = owner.sampleRate / 400;
                final int maxTapLen = owner.sampleRate / 80;
                int bestLag = 0;
                float bestScore = -1.0f;
                // At 16000 Hz the lags run from 200 down to 41 samples; each lag scores the mean
                // absolute difference between the signal and itself shifted by that lag.
                for (int tapLen = maxTapLen; tapLen > minTapLen; tapLen--) {
                    float scoreAccum = 0;
                    for (int idx = 0; idx < totalLen - tapLen; idx++) {
                        int diff = combined[idx]
                                - combined[idx + tapLen];
                        if (diff < 0) {
                            diff = -diff;
                        }
                        scoreAccum += diff;
                    }
                    final float normalized = scoreAccum
                            / (totalLen - tapLen);
                    // The strict comparison keeps the first, longer lag on ties; the bestScore < 0
                    // test accepts the first score.
                    if (normalized < bestScore || bestScore < 0) {
                        bestScore = normalized;
                        bestLag = tapLen;
                    }
                }
                int detectedFreq = 0;
                // bestLag stays 0 only when no lag was tried, which leaves the frequency at 0 and
                // the default shift.
                if (bestLag > 0) {
                    detectedFreq = owner.sampleRate / bestLag;
                }
                int targetSemis = owner.getSettings().getDefaultSemitones();
                // At 16000 Hz a lag of 53 gives 301 Hz and the high-pitch shift, while a lag of 54
                // gives 296 Hz and the default.
                if (detectedFreq > 300) {
                    targetSemis = owner.getSettings()
                            .getHighPitchSemitones();
                }
                // Only a change from the value this tracker last set reaches SoundTouch.
                if (pitchSemitones != targetSemis) {
                    pitchSemitones = targetSemis;
                    owner.soundTouch.setPitchSemiTones(pitchSemitones);
                }
                // The native array is filled one item at a time and released with delete() once
                // SoundTouch has taken the samples.
                final ShortArray saArray = new ShortArray(
                        combined.length);
                for (int sampleIdx = 0; sampleIdx < combined.length; sampleIdx++) {
                    saArray.setitem(sampleIdx, combined[sampleIdx]);
                }
                owner.soundTouch.putSamples(saArray.cast(),
                        combined.length);
                // The output queue gets the unshifted samples, while SoundTouch gets the same
                // samples for shifting.
                owner.queueOutput(combined, combined.length);
                saArray.delete();
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }
}
