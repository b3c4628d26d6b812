package com.ixtenix.engine;

/**
 * How the recording is to be exported: as MMS, as audio only, or reusing the existing output.
 */
public final class ExportSettings {
    public boolean isMms;
    public boolean audioOnly;
    public boolean useExisting;

    public void reset() {
        isMms = false;
        audioOnly = false;
        useExisting = false;
    }

    /** The recorded output is converted unless it is to be used as it is. */
    public boolean needsConversion() {
        return !useExisting;
    }
}
