package com.ixtenix.sharing.audio;

import com.ixtenix.sharing.convert.ConversionCallback;
import com.ixtenix.sharing.convert.MediaConverter;

/** Callback of an audio-only export. */
public abstract class ConverterListener implements ConversionCallback {
    public ConverterListener() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(double completion) {
    }

    /**
     * The recorder's own output still holds the video, so its audio is extracted first; the
     * result comes back here as a ConvertedAudio.
     */
    @Override
    public final void onConverted(Object output) {
        if (output instanceof ConvertedAudio) {
            onConverted((ConvertedAudio) output);
        } else {
            MediaConverter.convertAudio(this);
        }
    }

    public abstract void onConverted(ConvertedAudio audio);

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onCancelled() {
    }
}
