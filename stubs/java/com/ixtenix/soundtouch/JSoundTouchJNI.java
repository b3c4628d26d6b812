package com.ixtenix.soundtouch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in, in Java, for the native side of the SoundTouch SWIG binding (libsoundtouch with the
 * nasalizer and lztar additions; codecs that are not rebuilt). The "pointers" are handles into a
 * table of Java objects: short/float arrays, PitchShifter (SoundTouch), Nasalizer. lztar unpacks
 * a tar archive (gzip-compressed or plain) into a folder with progress, see Untar.
 */
public class JSoundTouchJNI {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    static long add(Object o) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, o);
        return handle;
    }

    /**
     * An unknown handle, or one holding another type, throws IllegalArgumentException in this
     * stub, while the native SWIG side casts the jlong straight to a C pointer and checks nothing.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(long handle, Class<T> type) {
        Object o = objects.get(handle);
        if (!type.isInstance(o)) {
            throw new IllegalArgumentException("Bad " + type.getSimpleName() + " pointer " + handle);
        }
        return (T) o;
    }

    static void remove(long handle) {
        objects.remove(handle);
    }

    // carrays: ShortArray, FloatArray

    public static long new_ShortArray(int n) {
        return add(new short[n]);
    }

    public static void delete_ShortArray(long p) {
        remove(p);
    }

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException in this stub, for both the
     * short and the float arrays, while SWIG's carrays getitem and setitem index the C array with
     * no bounds check.
     */
    public static short ShortArray_getitem(long p, ShortArray self, int i) {
        return get(p, short[].class)[i];
    }

    public static void ShortArray_setitem(long p, ShortArray self, int i, short v) {
        get(p, short[].class)[i] = v;
    }

    public static long ShortArray_cast(long p, ShortArray self) {
        return p;
    }

    public static long new_FloatArray(int n) {
        return add(new float[n]);
    }

    public static void delete_FloatArray(long p) {
        remove(p);
    }

    public static float FloatArray_getitem(long p, FloatArray self, int i) {
        return get(p, float[].class)[i];
    }

    public static void FloatArray_setitem(long p, FloatArray self, int i, float v) {
        get(p, float[].class)[i] = v;
    }

    public static long FloatArray_cast(long p, FloatArray self) {
        return p;
    }

    // SoundTouch

    public static long new_SoundTouch(int sampleRate) {
        return add(new PitchShifter(sampleRate));
    }

    public static void SoundTouch_setPitchSemiTones(long p, SoundTouch self, float semitones) {
        get(p, PitchShifter.class).setPitchSemiTones(semitones);
    }

    public static void SoundTouch_setRateChange(long p, SoundTouch self, float percent) {
        get(p, PitchShifter.class).setRateChange(percent);
    }

    public static void SoundTouch_setTempoChange(long p, SoundTouch self, float percent) {
        get(p, PitchShifter.class).setTempoChange(percent);
    }

    public static void SoundTouch_setSampleRate(long p, SoundTouch self, int sampleRate) {
        get(p, PitchShifter.class).setSampleRate(sampleRate);
    }

    public static boolean SoundTouch_setSetting(long p, SoundTouch self, int id, int value) {
        return get(p, PitchShifter.class).setSetting(id, value);
    }

    /**
     * This stub clamps n, and max in receiveSamples, to the Java array's length, while the native
     * SoundTouch calls read or write that many samples through the pointer with no such bound.
     */
    public static void SoundTouch_putSamples(long p, SoundTouch self, long samples, long n) {
        short[] in = get(samples, short[].class);
        get(p, PitchShifter.class).putSamples(in, (int) Math.min(n, in.length));
    }

    public static long SoundTouch_receiveSamples(long p, SoundTouch self, long output, long max) {
        short[] out = get(output, short[].class);
        return get(p, PitchShifter.class).receiveSamples(out, (int) Math.min(max, out.length));
    }

    public static void SoundTouch_flush(long p, SoundTouch self) {
        get(p, PitchShifter.class).flush();
    }

    public static void SoundTouch_clear(long p, SoundTouch self) {
        get(p, PitchShifter.class).clear();
    }

    // nasalizer

    public static long nasalizer_create(int sampleRate) {
        return sampleRate <= 0 ? 0 : add(new Nasalizer(sampleRate));
    }

    public static void nasalizer_destroy(long p) {
        remove(p);
    }

    public static void nasalizer_setWindowSize(long p, int windowSize) {
        get(p, Nasalizer.class).setWindowSize(windowSize);
    }

    public static void nasalizer_setLPCOrder(long p, int order) {
        get(p, Nasalizer.class).setOrder(order);
    }

    public static void nasalizer_setBypassThresh(long p, int threshold) {
        get(p, Nasalizer.class).setBypassThreshold(threshold);
    }

    public static void nasalizer_setRootFindingIter(long p, int iterations) {
        get(p, Nasalizer.class).setRootFindingIterations(iterations);
    }

    public static void nasal_process(long p, long input, long output, int n) {
        get(p, Nasalizer.class).process(get(input, float[].class), get(output, float[].class), n);
    }

    // lztar

    public static int lztar(String tarName, String target) {
        return Untar.unpack(tarName, target);
    }

    public static int getUntarPos() {
        return Untar.position();
    }

    public static int getUntarTotal() {
        return Untar.total();
    }

    public static void quit() {
        Untar.quit();
    }

    public static void init_progress() {
        Untar.resetProgress();
    }

    public static void init() {
        Untar.reset();
    }
}
