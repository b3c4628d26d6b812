package com.ixtenix.soundtouch;

/** Stand-in for the SWIG carrays proxy FloatArray of the SoundTouch binding: a float array held by JSoundTouchJNI. */
public class FloatArray {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected FloatArray(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(FloatArray obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public FloatArray(int nelements) {
        this(JSoundTouchJNI.new_FloatArray(nelements), true);
    }

    /**
     * Unlike SWIG's generated proxy, this stub has no finalize() that calls delete(), so only an
     * explicit delete() frees an owned array.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                JSoundTouchJNI.delete_FloatArray(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public float getitem(int index) {
        return JSoundTouchJNI.FloatArray_getitem(swigCPtr, this, index);
    }

    public void setitem(int index, float value) {
        JSoundTouchJNI.FloatArray_setitem(swigCPtr, this, index, value);
    }

    public SWIGTYPE_p_float cast() {
        long cPtr = JSoundTouchJNI.FloatArray_cast(swigCPtr, this);
        return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
    }
}
