package com.ixtenix.soundtouch;

/** Stand-in for the SWIG pointer type SWIGTYPE_p_nasalizer_t of the SoundTouch binding: a handle that JSoundTouchJNI resolves. */
public class SWIGTYPE_p_nasalizer_t {
    private transient long swigCPtr;

    protected SWIGTYPE_p_nasalizer_t(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected SWIGTYPE_p_nasalizer_t() {
        swigCPtr = 0;
    }

    protected static long getCPtr(SWIGTYPE_p_nasalizer_t obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
