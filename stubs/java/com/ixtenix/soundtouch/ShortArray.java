package com.ixtenix.soundtouch;

/** Stand-in for the SWIG carrays proxy ShortArray of the SoundTouch binding: a short array held by JSoundTouchJNI. */
public class ShortArray {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected ShortArray(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(ShortArray obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public ShortArray(int nelements) {
        this(JSoundTouchJNI.new_ShortArray(nelements), true);
    }

    /**
     * Unlike SWIG's generated proxy, this stub has no finalize() that calls delete(), so only an
     * explicit delete() frees an owned array.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                JSoundTouchJNI.delete_ShortArray(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public short getitem(int index) {
        return JSoundTouchJNI.ShortArray_getitem(swigCPtr, this, index);
    }

    public void setitem(int index, short value) {
        JSoundTouchJNI.ShortArray_setitem(swigCPtr, this, index, value);
    }

    public SWIGTYPE_p_short cast() {
        long cPtr = JSoundTouchJNI.ShortArray_cast(swigCPtr, this);
        return (cPtr == 0) ? null : new SWIGTYPE_p_short(cPtr, false);
    }
}
