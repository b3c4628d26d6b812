package com.ixtenix.soundtouch;

/**
 * Stand-in for the SWIG proxy of the SoundTouch library (pitch, tempo and rate changes of 16-bit
 * mono sound); the processing is done in Java by JSoundTouchJNI (see PitchShifter).
 */
public class SoundTouch {
    /**
     * Unlike a SWIG proxy, this stub has neither delete() nor finalize(), so an object it owns, as
     * marked by swigCMemOwn, is never freed through this class.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected SoundTouch(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(SoundTouch obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /** A processor for mono sound at sampleRate Hz. */
    public SoundTouch(int sampleRate) {
        this(JSoundTouchJNI.new_SoundTouch(sampleRate), true);
    }

    public void setPitchSemiTones(float semitones) {
        JSoundTouchJNI.SoundTouch_setPitchSemiTones(swigCPtr, this, semitones);
    }

    public void setPitchSemiTones(int semitones) {
        JSoundTouchJNI.SoundTouch_setPitchSemiTones(swigCPtr, this, semitones);
    }

    public void setRateChange(float percent) {
        JSoundTouchJNI.SoundTouch_setRateChange(swigCPtr, this, percent);
    }

    public void setTempoChange(float percent) {
        JSoundTouchJNI.SoundTouch_setTempoChange(swigCPtr, this, percent);
    }

    public void setSampleRate(int sampleRate) {
        JSoundTouchJNI.SoundTouch_setSampleRate(swigCPtr, this, sampleRate);
    }

    public boolean setSetting(int settingId, int value) {
        return JSoundTouchJNI.SoundTouch_setSetting(swigCPtr, this, settingId, value);
    }

    public void putSamples(SWIGTYPE_p_short samples, long numSamples) {
        JSoundTouchJNI.SoundTouch_putSamples(swigCPtr, this, SWIGTYPE_p_short.getCPtr(samples), numSamples);
    }

    public long receiveSamples(SWIGTYPE_p_short output, long maxSamples) {
        return JSoundTouchJNI.SoundTouch_receiveSamples(swigCPtr, this, SWIGTYPE_p_short.getCPtr(output), maxSamples);
    }

    public void flush() {
        JSoundTouchJNI.SoundTouch_flush(swigCPtr, this);
    }

    public void clear() {
        JSoundTouchJNI.SoundTouch_clear(swigCPtr, this);
    }
}
