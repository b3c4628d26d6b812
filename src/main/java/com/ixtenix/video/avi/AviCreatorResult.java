/*
 * Holds one exported video's file path, fixed when the result is built.
 */
package com.ixtenix.video.avi;

/** The exported video file. */
public class AviCreatorResult {
    private final String filePath;

    public AviCreatorResult(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
