package com.ixtenix.sharing.convert;

/**
 * Told about one export of the recording. MediaConverter calls these on the UI thread, in the
 * order onPrepare, onStart, onProgress..., then one of onConverted, onError or onCancelled.
 * onConverted gets the converter's result, or the recorder's own output (OutputStore) when the
 * export settings need no conversion.
 */
public interface ConversionCallback {
    void onPrepare();

    void onStart();

    /** From 0 to 100. */
    void onProgress(double completion);

    void onConverted(Object output);

    void onError(Throwable throwable);

    void onCancelled();
}
