package com.ixtenix.video.avi;

import com.ixtenix.media.store.OutputStore;
import com.ixtenix.sharing.convert.ConversionCallback;

/**
 * Callback of a video export; the finished file arrives in onFinished (null when there is none).
 */
public abstract class AviCreatorListener implements ConversionCallback {
    public AviCreatorListener() {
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

    @Override
    public final void onConverted(Object output) {
        if (output instanceof OutputStore) {
            // The recording itself is used as it is.
            onFinished(new AviCreatorResult(((OutputStore) output).getFilePath()));
        } else {
            onFinished((AviCreatorResult) output);
        }
    }

    public abstract void onFinished(AviCreatorResult result);

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onCancelled() {
    }
}
