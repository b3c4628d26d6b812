package com.ixtenix.sharing.audio;

import java.io.File;

/** The audio-only export of the recording (the ringtone file). */
public class ConvertedAudio {
    private final File file;

    public ConvertedAudio(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }
}
