package com.ixtenix.engine.pitch;

/**
 * Voice-effect preset of the talk-back: the semitone shift, with a smaller one for voices whose
 * pitch is already high (above 300 Hz), and rate and tempo changes in percent.
 */
public class PitchSettings {
    private final int defaultSemitones;
    private final int highPitchSemitones;
    private final float rateChange;
    private final float tempoChange;
    private final boolean pitchTracking;

    /** The default preset: eight semitones up, five for high voices, same speed. */
    public PitchSettings() {
        this(8, 5, 0f, 0f, true);
    }

    public PitchSettings(int defaultSemitones, int highPitchSemitones, float rateChange,
            float tempoChange, boolean pitchTracking) {
        this.defaultSemitones = defaultSemitones;
        this.highPitchSemitones = highPitchSemitones;
        this.rateChange = rateChange;
        this.tempoChange = tempoChange;
        this.pitchTracking = pitchTracking;
    }

    public float getPitchSemitones() {
        return defaultSemitones;
    }

    public float getRateChange() {
        return rateChange;
    }

    /** Percent: 25 plays 1.25 times as fast. */
    public float getTempoChange() {
        return tempoChange;
    }

    public int getDefaultSemitones() {
        return defaultSemitones;
    }

    public int getHighPitchSemitones() {
        return highPitchSemitones;
    }

    public boolean isPitchTrackingEnabled() {
        return pitchTracking;
    }
}
