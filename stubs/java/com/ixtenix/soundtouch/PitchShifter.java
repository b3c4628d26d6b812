package com.ixtenix.soundtouch;

/**
 * Part of the SoundTouch stand-in: the processing behind one SoundTouch object, for mono sound,
 * done as SoundTouch does it. The pitch (semitones), rate and tempo settings give an effective
 * tempo = tempo / pitch and rate = pitch * rate. The sound is first time-stretched by the tempo
 * with overlap-add (WSOLA: sequences of SEQUENCE_MS, joined where they match best within
 * SEEKWINDOW_MS, cross-faded over OVERLAP_MS), then resampled by the rate (linear
 * interpolation), so a pitch shift keeps the duration and changes the pitch by the semitones asked.
 * The anti-alias filter settings are accepted and not applied.
 */
final class PitchShifter {
    private int sampleRate;
    private double virtualPitch = 1, virtualRate = 1, virtualTempo = 1;
    private double tempo = 1, rate = 1;
    private int sequenceMs = 40, seekWindowMs = 15, overlapMs = 8;
    private boolean quickSeek;
    private boolean antiAlias = true;
    private int antiAliasLength = 32;

    private final Fifo input = new Fifo();
    private final Fifo stretched = new Fifo();
    private final Fifo output = new Fifo();
    private float[] midBuffer = new float[0];
    private double skipFraction;
    private double ratePosition;
    private long samplesIn, samplesOut;

    PitchShifter(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void setPitchSemiTones(float semitones) {
        virtualPitch = Math.pow(2.0, semitones / 12.0);
        update();
    }

    void setRateChange(float percent) {
        virtualRate = 1 + 0.01 * percent;
        update();
    }

    void setTempoChange(float percent) {
        virtualTempo = 1 + 0.01 * percent;
        update();
    }

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    boolean setSetting(int id, int value) {
        switch (id) {
        case JSoundTouchConstants.SETTING_USE_AA_FILTER:
            antiAlias = value != 0;
            return true;
        case JSoundTouchConstants.SETTING_AA_FILTER_LENGTH:
            antiAliasLength = value;
            return true;
        case JSoundTouchConstants.SETTING_USE_QUICKSEEK:
            quickSeek = value != 0;
            return true;
        // A value of 0 or below leaves the sequence length unchanged here, whereas SoundTouch
        // takes 0 as a request to choose the sequence length automatically from the tempo.
        case JSoundTouchConstants.SETTING_SEQUENCE_MS:
            if (value > 0) {
                sequenceMs = value;
            }
            return true;
        // A value of 0 or below leaves the seek window unchanged here, whereas SoundTouch takes 0
        // as a request to choose the seek window automatically from the tempo.
        case JSoundTouchConstants.SETTING_SEEKWINDOW_MS:
            if (value > 0) {
                seekWindowMs = value;
            }
            return true;
        case JSoundTouchConstants.SETTING_OVERLAP_MS:
            if (value > 0) {
                overlapMs = value;
            }
            return true;
        default:
            return false;
        }
    }

    private void update() {
        tempo = virtualTempo / virtualPitch;
        rate = virtualPitch * virtualRate;
    }

    void putSamples(short[] samples, int n) {
        for (int i = 0; i < n; i++) {
            input.add(samples[i] / 32768f);
        }
        samplesIn += n;
        process();
    }

    int receiveSamples(short[] out, int max) {
        int n = Math.min(max, output.size());
        for (int i = 0; i < n; i++) {
            float v = output.get(i) * 32768f;
            out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(v)));
        }
        output.remove(n);
        return n;
    }

    /** Pushes silence through until all input has come out, as SoundTouch's flush does, then clears the input side. */
    void flush() {
        long expected = Math.round(samplesIn / (tempo * rate));
        float[] silence = new float[128];
        for (int i = 0; i < 500 && samplesOut < expected; i++) {
            for (float s : silence) {
                input.add(s);
            }
            process();
        }
        if (samplesOut > expected) {
            output.removeLast((int) Math.min(samplesOut - expected, output.size()));
        }
        input.clear();
        stretched.clear();
        midBuffer = new float[0];
        skipFraction = 0;
        ratePosition = 0;
        samplesIn = 0;
        samplesOut = 0;
    }

    void clear() {
        input.clear();
        stretched.clear();
        output.clear();
        midBuffer = new float[0];
        skipFraction = 0;
        ratePosition = 0;
        samplesIn = 0;
        samplesOut = 0;
    }

    private void process() {
        // Every rate is stretched first and resampled second here, whereas SoundTouch resamples
        // first when the rate is at most 1 and stretches first only when the rate is above 1.
        if (Math.abs(tempo - 1) < 1e-6 && midBuffer.length == 0) {
            stretched.addFrom(input, input.size());
            input.clear();
        } else {
            stretch();
        }
        transpose();
    }

    /** Time-stretch (WSOLA), as SoundTouch's TDStretch. */
    private void stretch() {
        int overlap = Math.max(8, sampleRate * overlapMs / 1000);
        int sequence = Math.max(2 * overlap + 1, sampleRate * sequenceMs / 1000);
        int seek = Math.max(1, sampleRate * seekWindowMs / 1000);
        if (midBuffer.length != overlap) {
            midBuffer = new float[overlap];
        }
        double nominalSkip = tempo * (sequence - overlap);
        int required = Math.max((int) (nominalSkip + 0.5) + overlap, sequence) + seek;
        while (input.size() >= required) {
            int offset = bestOverlap(overlap, seek);
            for (int i = 0; i < overlap; i++) {
                float fadeIn = (float) i / overlap;
                stretched.add(midBuffer[i] * (1 - fadeIn) + input.get(offset + i) * fadeIn);
            }
            int middle = sequence - 2 * overlap;
            for (int i = 0; i < middle; i++) {
                stretched.add(input.get(offset + overlap + i));
            }
            for (int i = 0; i < overlap; i++) {
                midBuffer[i] = input.get(offset + overlap + middle + i);
            }
            skipFraction += nominalSkip;
            int skip = (int) skipFraction;
            skipFraction -= skip;
            input.remove(skip);
        }
    }

    /** The offset within the seek window where the input best continues midBuffer (normalised cross-correlation). */
    private int bestOverlap(int overlap, int seek) {
        int best = 0;
        double bestCorrelation = -Double.MAX_VALUE;
        // Quick seek here only tests every fourth offset of the seek window, whereas SoundTouch
        // scans coarsely and then refines around the best coarse match.
        int step = quickSeek ? 4 : 1;
        for (int offset = 0; offset < seek; offset += step) {
            double correlation = 0, energy = 1e-9;
            for (int i = 0; i < overlap; i++) {
                float x = input.get(offset + i);
                correlation += midBuffer[i] * x;
                energy += x * x;
            }
            correlation /= Math.sqrt(energy);
            if (correlation > bestCorrelation) {
                bestCorrelation = correlation;
                best = offset;
            }
        }
        return best;
    }

    /** Resampling by the rate (linear interpolation), as SoundTouch's RateTransposer. */
    private void transpose() {
        int size = stretched.size();
        while (ratePosition + 1 < size) {
            int i = (int) ratePosition;
            float f = (float) (ratePosition - i);
            output.add(stretched.get(i) * (1 - f) + stretched.get(i + 1) * f);
            samplesOut++;
            ratePosition += rate;
        }
        int used = (int) Math.min((long) ratePosition, size);
        stretched.remove(used);
        ratePosition -= used;
    }

    /** A growable queue of float samples. */
    static final class Fifo {
        private float[] data = new float[4096];
        private int start, end;

        int size() {
            return end - start;
        }

        float get(int i) {
            return data[start + i];
        }

        void add(float v) {
            if (end == data.length) {
                compact(1);
            }
            data[end++] = v;
        }

        void addFrom(Fifo other, int n) {
            for (int i = 0; i < n; i++) {
                add(other.get(i));
            }
        }

        void remove(int n) {
            start += Math.min(n, size());
            if (start == end) {
                start = end = 0;
            }
        }

        void removeLast(int n) {
            end -= Math.min(n, size());
        }

        void clear() {
            start = end = 0;
        }

        private void compact(int extra) {
            int n = size();
            float[] target = n + extra > data.length / 2 ? new float[Math.max(data.length * 2, n + extra)] : data;
            System.arraycopy(data, start, target, 0, n);
            data = target;
            start = 0;
            end = n;
        }
    }
}
