/*
 * Static Java facade over JSoundTouchJNI native calls: each method forwards its arguments, turning
 * wrapped native pointers into raw long addresses with getCPtr. The nasalizer methods work on a
 * native handle made by nasalizer_create and freed by nasalizer_destroy; the setters and
 * nasal_process take that handle. The other methods, lztar, the untar position and total queries,
 * init, init_progress and quit, pass straight through.
 */
package com.ixtenix.soundtouch;

public class JSoundTouch implements JSoundTouchConstants {

    public static SWIGTYPE_p_nasalizer_t nasalizer_create(int sampleRate) {
        long cPtr = JSoundTouchJNI.nasalizer_create(sampleRate);
        // A zero native pointer means creation failed and becomes null; false marks the wrapper as
        // not owning the native memory, so nasalizer_destroy must free it.
        return (cPtr == 0) ? null : new SWIGTYPE_p_nasalizer_t(cPtr, false);
    }

    public static void nasalizer_destroy(SWIGTYPE_p_nasalizer_t nasal) {
        JSoundTouchJNI.nasalizer_destroy(SWIGTYPE_p_nasalizer_t.getCPtr(nasal));
    }

    public static void nasalizer_setWindowSize(SWIGTYPE_p_nasalizer_t nasal, int windowSize) {
        JSoundTouchJNI.nasalizer_setWindowSize(SWIGTYPE_p_nasalizer_t.getCPtr(nasal), windowSize);
    }

    public static void nasalizer_setLPCOrder(SWIGTYPE_p_nasalizer_t nasal, int lpcOrder) {
        JSoundTouchJNI.nasalizer_setLPCOrder(SWIGTYPE_p_nasalizer_t.getCPtr(nasal), lpcOrder);
    }

    public static void nasalizer_setBypassThresh(SWIGTYPE_p_nasalizer_t nasal, int bypassThresh) {
        JSoundTouchJNI.nasalizer_setBypassThresh(SWIGTYPE_p_nasalizer_t.getCPtr(nasal), bypassThresh);
    }

    public static void nasalizer_setRootFindingIter(SWIGTYPE_p_nasalizer_t nasal, int maxiter) {
        JSoundTouchJNI.nasalizer_setRootFindingIter(SWIGTYPE_p_nasalizer_t.getCPtr(nasal), maxiter);
    }

    /**
     * input and output are native float buffers passed by address, and frame_size goes through
     * unchecked.
     */
    public static void nasal_process(SWIGTYPE_p_nasalizer_t self, SWIGTYPE_p_float input, SWIGTYPE_p_float output, int frame_size) {
        JSoundTouchJNI.nasal_process(SWIGTYPE_p_nasalizer_t.getCPtr(self), SWIGTYPE_p_float.getCPtr(input), SWIGTYPE_p_float.getCPtr(output), frame_size);
    }

    public static int lztar(String tarName, String target) {
        return JSoundTouchJNI.lztar(tarName, target);
    }

    public static int getUntarPos() {
        return JSoundTouchJNI.getUntarPos();
    }

    public static int getUntarTotal() {
        return JSoundTouchJNI.getUntarTotal();
    }

    public static void quit() {
        JSoundTouchJNI.quit();
    }

    public static void init_progress() {
        JSoundTouchJNI.init_progress();
    }

    public static void init() {
        JSoundTouchJNI.init();
    }
}
