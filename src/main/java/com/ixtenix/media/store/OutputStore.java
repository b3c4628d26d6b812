package com.ixtenix.media.store;

import java.io.File;

/**
 * Handle on a recorded output file.
 */
public class OutputStore {
    public final File file;

    public OutputStore(String absolutePath) {
        file = new File(absolutePath);
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }
}
