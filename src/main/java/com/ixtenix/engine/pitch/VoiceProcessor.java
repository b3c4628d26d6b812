/*
 * Runs each take of microphone audio through SoundTouch: it waits for a loud frame, passes samples
 * through PitchTracker and SoundTouch, and collects the shifted result in inputBuffer. Before
 * activation it tracks a noise level from the peaks of quiet frames; once active it counts
 * consecutive quiet frames to decide that speech has ended and how much trailing silence to trim.
 * Each processFrame drains whatever SoundTouch can return into inputBuffer, optionally through the
 * nasalizer and always through SampleFilter, then builds per-block level histograms. getProcessed
 * returns the trimmed result and defers reset() to the next frame. processFrame, flush and
 * getProcessed synchronize on the instance.
 */
package com.ixtenix.engine.pitch;

import com.ixtenix.soundtouch.FloatArray;
import com.ixtenix.soundtouch.JSoundTouch;
import com.ixtenix.soundtouch.JSoundTouchConstants;
import com.ixtenix.soundtouch.SWIGTYPE_p_nasalizer_t;
import com.ixtenix.soundtouch.ShortArray;
import com.ixtenix.soundtouch.SoundTouch;

import java.util.ArrayList;
import java.util.List;

public class VoiceProcessor {
    public static final String TAG;
    /**
     * Static, so shared by every instance; reset() zeroes both.
     */
    public static float averageLevel;
    public static float levelSum;
    public PitchTracker detector;
    public SoundTouch soundTouch;
    public int sampleRate;
    /**
     * True once the trailing quiet has been found or inputBuffer is full; processFrame stops its
     * quiet-frame counting after that.
     */
    private boolean speechDetected;
    private boolean active;
    private int frameCount;
    private short maxSample;
    private int voicedSamples;
    private int filledLength;
    private short noiseLevel;
    /**
     * Set by getProcessed so the next processFrame starts a new take with reset().
     */
    private boolean resetPending;
    private int filledBlocks;
    private int inputCapacity;
    private double thresholdRatio;
    private double thresholdScale;
    private int maxThreshold;
    private int minThreshold;
    private int levelBins;
    private int binWidth;
    private int historyLength;
    private int voiceFrames;
    private int consecutiveVoiced;
    private double trimRatio;
    private int trimSamples;
    private PitchSettings settings;
    private boolean nasalize;
    private SWIGTYPE_p_nasalizer_t nasalizer;
    /**
     * Peaks of the last historyLength frames, newest last; reset() leaves them, so the noise
     * estimate carries over between takes.
     */
    private int[] levelHistory;
    /**
     * Holds the latest quiet frame before activation, then the processed output from index 0 up to
     * filledLength.
     */
    private short[] inputBuffer;
    private short[] outputBuffer;
    private int chunkSize;
    private int blockSize;
    private int blockCount;
    /**
     * One level per 100 ms block of processed output, -1 until fillLevelBins has computed it.
     */
    private int[] blockOffsets;
    private int initialLength;
    /**
     * Unshifted input chunks in arrival order, added through queueOutput.
     */
    private List<short[]> outputChunks;
    private double tempoScale;
    private DebugSink debugSink;

    static {
        TAG = VoiceProcessor.class.getName();
        averageLevel = 0.0f;
        levelSum = 0.0f;
    }

    /**
     * bufSize sets the inputBuffer capacity and the number of blocks; chunk is the most samples
     * pulled from SoundTouch per call.
     */
    public VoiceProcessor(final PitchSettings ps, final int bufSize,
            final int chunk, final int sampleRate) {
        thresholdRatio = 1.3;
        thresholdScale = 1.2;
        maxThreshold = 2000;
        minThreshold = 1000;
        levelBins = 32;
        // With 32 bins each bin spans 1024 sample units.
        binWidth = 32768 / levelBins;
        historyLength = 5;
        voiceFrames = 5;
        trimRatio = 0.2;
        levelHistory = new int[historyLength];
        tempoScale = 1.0;
        inputCapacity = bufSize;
        this.sampleRate = sampleRate;
        filledLength = 0;
        chunkSize = chunk;
        // Each instance allocates its own arrays at its own bufSize and chunk.
        inputBuffer = new short[inputCapacity];
        outputBuffer = new short[chunk];
        blockSize = sampleRate / 10;
        soundTouch = new SoundTouch(sampleRate);
        settings = ps;
        soundTouch.setPitchSemiTones(ps.getPitchSemitones());
        soundTouch.setRateChange(ps.getRateChange());
        final float tempo = ps.getTempoChange();
        soundTouch.setTempoChange(tempo);
        // SoundTouch takes tempo as a percent change, so 25 gives a tempoScale of 1.25.
        tempoScale = 1 + 0.01 * tempo;
        detector = new PitchTracker(this);
        soundTouch.setSampleRate(sampleRate);
        // Quick seek and the anti-alias filter are turned off, and the sequence, seek window and
        // overlap are fixed at 40, 15 and 8 ms.
        soundTouch.setSetting(JSoundTouchConstants.SETTING_USE_QUICKSEEK, 0);
        soundTouch.setSetting(JSoundTouchConstants.SETTING_USE_AA_FILTER, 0);
        soundTouch.setSetting(JSoundTouchConstants.SETTING_SEQUENCE_MS, 40);
        soundTouch.setSetting(JSoundTouchConstants.SETTING_SEEKWINDOW_MS, 15);
        soundTouch.setSetting(JSoundTouchConstants.SETTING_OVERLAP_MS, 8);
        // For example, 160000 samples at 16000 Hz give 100 blocks of 1600 samples.
        blockCount = bufSize * 10 / sampleRate;
        blockOffsets = new int[blockCount];
        // Called after detector and blockOffsets exist, since reset() writes to both.
        reset();
        for (int hi = 0; hi < historyLength; hi++) {
            levelHistory[hi] = 0;
        }
        nasalizer = JSoundTouch.nasalizer_create(sampleRate);
        outputChunks = new ArrayList<>(150);
    }

    public final void reset() {
        outputChunks = new ArrayList<>(150);
        maxSample = 0;
        voicedSamples = 0;
        trimSamples = 0;
        filledLength = 0;
        active = false;
        speechDetected = false;
        consecutiveVoiced = 0;
        initialLength = 0;
        for (int b = 0; b < blockCount; b++) {
            blockOffsets[b] = -1;
        }
        filledBlocks = 0;
        noiseLevel = 0;
        frameCount = 0;
        resetPending = false;
        detector.reset();
        levelSum = 0.0f;
        averageLevel = 0.0f;
        soundTouch.clear();
    }

    /**
     * Makes SoundTouch output the samples it is still holding, so the next drain in processFrame
     * can collect them.
     */
    public final synchronized void flush() {
        soundTouch.flush();
    }

    public final boolean isSpeechDetected() {
        return speechDetected;
    }

    public final boolean isActive() {
        return active;
    }

    private static int peakAbs(final short[] buf, final int len) {
        int peak = 0;
        for (int si = 0; si < len; si++) {
            final int a = Math.abs(buf[si]);
            if (a > peak) {
                peak = a;
            }
        }
        return peak;
    }

    /**
     * For each newly completed block it builds a 32-bin histogram of damped absolute values and
     * stores the top level reached by more than 2% of the block.
     */
    private void fillLevelBins() {
        if (filledBlocks >= blockCount) {
            return;
        }
        // Only whole blocks count, so at 16000 Hz 2500 filled samples complete one 1600-sample
        // block.
        final int newBlocks = Math.min(filledLength / blockSize, blockCount);
        for (int bi = filledBlocks; bi < newBlocks; bi++) {
            final int srcOff = bi * blockSize;
            if (blockOffsets[bi] != -1) {
                continue;
            }
            final int[] hist = new int[levelBins];
            for (int h = 0; h < levelBins; h++) {
                hist[h] = 0;
            }
            for (int s = 0; s < blockSize; s++) {
                final int raw = Math.abs(inputBuffer[srcOff
                        + s]);
                // Louder noise shrinks values before binning: noiseLevel 1000 gives 0.65, and 2000
                // or more hits the 0.3 floor.
                float damp = 1.0f - 0.00035f * noiseLevel;
                if (damp < 0.3f) {
                    damp = 0.3f;
                }
                final int bin = (int) (damp * raw / binWidth);
                final int clamped = bin >= levelBins
                        ? levelBins - 1
                        : bin;
                hist[clamped]++;
            }
            int modeBin = 0;
            // Despite the name, modeBin ends as the highest bin holding more than blockSize/50
            // samples, 32 at 1600 samples per block; it stays 0 if none does.
            int threshold = blockSize / 50;
            for (int h = 0; h < levelBins; h++) {
                if (hist[h] > threshold) {
                    modeBin = h;
                }
            }
            blockOffsets[bi] = modeBin * binWidth;
            if (debugSink != null) {
                final int blkStart = blockSize * bi;
                final int blkEnd = blockSize
                        * bi + blockSize;
                final short[] blk = new short[blkEnd - blkStart];
                System.arraycopy(inputBuffer, blkStart, blk, 0,
                        blk.length);
                debugSink.write(blk);
            }
            // Advancing filledBlocks lets the next call begin at the first block not yet done.
            filledBlocks = bi + 1;
        }
    }

    /**
     * The noise level becomes the mean of the last five frame peaks, so peaks of 0, 0, 0, 0 and
     * 1000 give 200.
     */
    private void updateLevel(final short[] buf, final int len) {
        pushLevel(peakAbs(buf, len));
        int total = 0;
        for (int h = 0; h < historyLength; h++) {
            total += levelHistory[h];
        }
        noiseLevel = (short) (total / historyLength);
    }

    /**
     * Only shifts the history; noiseLevel changes only when updateLevel next averages it.
     */
    private void pushLevel(final int val) {
        for (int hi = 1; hi < historyLength; hi++) {
            levelHistory[hi - 1] = levelHistory[hi];
        }
        levelHistory[historyLength - 1] = val;
    }

    public final void process(final short[] buf, final int len) {
        processFrame(buf, len);
    }

    /**
     * Before activation only the noise estimate and trigger test run; once active, samples go
     * through PitchTracker or straight into SoundTouch, and every call drains SoundTouch output.
     */
    synchronized private void processFrame(final short[] buf, final int len) {
        if (resetPending) {
            reset();
        }
        frameCount++;
        // After activation, a frame with fewer than 20 samples above max(1.2 times noise, noise
        // plus 1000) counts as quiet, and voiceFrames quiet frames in a row mark speech as ended.
        if (active) {
            if (!speechDetected) {
                short voiceThr = (short) (thresholdScale
                        * noiseLevel);
                if (voiceThr
                        < minThreshold + noiseLevel) {
                    voiceThr = (short) (minThreshold + noiseLevel);
                }
                int overThr = 0;
                for (int ci = 0; ci < len; ci++) {
                    int a = buf[ci];
                    if (a < 0) {
                        a = -a;
                    }
                    if (a > voiceThr) {
                        overThr++;
                    }
                }
                final short qThr = 20;
                if (overThr < qThr) {
                    consecutiveVoiced++;
                    voicedSamples += len;
                    if (consecutiveVoiced >= voiceFrames) {
                        speechDetected = true;
                        // Trims that share of the quiet run: five 1600-sample frames with a ratio
                        // of 0.2 give 1600 samples.
                        trimSamples = (int) (voicedSamples
                                * trimRatio);
                    }
                    if (consecutiveVoiced > 1) {
                        pushLevel(peakAbs(buf, len));
                    }
                } else {
                    // One loud frame restarts the quiet count.
                    consecutiveVoiced = 0;
                    voicedSamples = 0;
                }
            }
        } else if (frameCount <= 1) {
            updateLevel(buf, len);
        } else {
            // The trigger threshold is the larger of 1.3 times noise and noise plus 2000; with
            // noise 500 that is 2500.
            short adaptiveThr = (short) (thresholdRatio
                    * noiseLevel);
            if (adaptiveThr
                    < maxThreshold + noiseLevel) {
                adaptiveThr = (short) (maxThreshold + noiseLevel);
            }
            short aboveCount = 0;
            long absSum = 0;
            for (int si = 0; si < len; si++) {
                final int a = Math.abs(buf[si]);
                absSum += a;
                if (a > adaptiveThr) {
                    aboveCount++;
                }
            }
            // The frame stays idle if its mean absolute value is under 50 or at most 20 samples
            // pass the threshold; otherwise this frame and the following ones are processed.
            if (absSum < 50 * len || aboveCount <= 20) {
                System.arraycopy(buf, 0, inputBuffer, 0, len);
                initialLength = len;
                updateLevel(buf, len);
            } else {
                active = true;
            }
        }
        if (!active) {
            return;
        }
        if (len != 0) {
            // Once PitchTracker declines, samples are queued and fed to SoundTouch here.
            if (!detector.processChunk(buf, len)) {
                queueOutput(buf, len);
                final ShortArray saArr = new ShortArray(len);
                for (int si = 0; si < len; si++) {
                    saArr.setitem(si, buf[si]);
                }
                soundTouch.putSamples(saArr.cast(), len);
                saArr.delete();
            }
        }
        while (true) {
            // Stopping when the next chunk could overflow inputBuffer also marks speech as ended,
            // so getProcessed returns what fits.
            if (filledLength + chunkSize > inputCapacity) {
                speechDetected = true;
                break;
            }
            final ShortArray saOut = new ShortArray(chunkSize);
            final int got = (int) soundTouch.receiveSamples(saOut.cast(),
                    chunkSize);
            // The nasalizer works in floats scaled to ±1, and the result is scaled back and
            // clamped to the short range.
            if (got > 0 && nasalize) {
                final FloatArray fa = new FloatArray(got);
                for (int fi = 0; fi < got; fi++) {
                    outputBuffer[fi] = saOut.getitem(fi);
                    fa.setitem(fi,
                            outputBuffer[fi]
                                    / 32767.0f);
                }
                JSoundTouch.nasal_process(nasalizer, fa.cast(),
                        fa.cast(), got);
                int clamped;
                for (clamped = 0; clamped < got; clamped++) {
                    final long scaled = (long) (fa.getitem(clamped)
                            * 32767.0f);
                    if (scaled < -32768L) {
                        outputBuffer[clamped] = Short.MIN_VALUE;
                    } else {
                        outputBuffer[clamped] = scaled > 32767L
                                ? Short.MAX_VALUE
                                : (short) scaled;
                    }
                    if (outputBuffer[clamped] > maxSample) {
                        maxSample = outputBuffer[clamped];
                    }
                }
                fa.delete();
            } else {
                for (int oi = 0; oi < got; oi++) {
                    outputBuffer[oi] = saOut.getitem(oi);
                    if (outputBuffer[oi] > maxSample) {
                        maxSample = outputBuffer[oi];
                    }
                }
            }
            saOut.delete();
            // A drain that returns nothing ends the loop.
            if (got == 0) {
                break;
            }
            final short[] fresh = new short[got];
            System.arraycopy(outputBuffer, 0, fresh, 0, fresh.length);
            // Each drained run goes through SampleFilter on a copy and is appended at
            // filledLength.
            System.arraycopy(SampleFilter.apply(fresh), 0, inputBuffer, filledLength, got);
            filledLength += got;
        }
        fillLevelBins();
    }

    /**
     * When len equals the array length the caller's array is stored itself, not a copy, so later
     * writes to it change the queued chunk.
     */
    public final void queueOutput(final short[] buf, final int len) {
        short[] chunk;
        if (buf.length == len) {
            chunk = buf;
        } else {
            chunk = new short[len];
            System.arraycopy(buf, 0, chunk, 0, len);
        }
        outputChunks.add(chunk);
    }

    /**
     * The processed voice: drains what SoundTouch still holds (after flush), then returns the
     * output less trimSamples of the trailing quiet. The next frame starts a new take.
     */
    public final synchronized short[] getProcessed() {
        // An empty frame skips input handling but still runs the drain loop.
        if (active && speechDetected) {
            processFrame(new short[0], 0);
        }
        // Never negative, so a trim longer than the output gives an empty array.
        final int length = Math.max(0, filledLength - trimSamples);
        final short[] voice = new short[length];
        System.arraycopy(inputBuffer, 0, voice, 0, length);
        // State and inputBuffer stay as they are until the next processFrame call resets them.
        resetPending = true;
        return voice;
    }

    public final void setVoiceFrames(final int frames) {
        voiceFrames = frames;
    }

    public final void setTrimRatio(final double ratio) {
        trimRatio = ratio;
    }

    public final PitchSettings getSettings() {
        return settings;
    }
}
