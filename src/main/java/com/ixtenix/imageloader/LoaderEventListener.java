package com.ixtenix.imageloader;

import java.io.File;

/**
 * Told when an exported video exists: setVideoFile names it, notifyVideoReady starts its scan.
 */
public interface LoaderEventListener {
    void setVideoFile(File file);

    void notifyVideoReady();
}
