/*
 * Accepts file names ending, in any letter case, in .jpg, .png, .jpg.sd or .png.sd, so folder
 * listings return only frame images; the folder argument is ignored.
 */
package com.ixtenix.engine.frames;

import java.io.File;
import java.io.FilenameFilter;

final class ImageFilenameFilter implements FilenameFilter {

    @Override
    public final boolean accept(final File folder, final String filename) {
        return filename.toLowerCase().endsWith(".jpg.sd")
                || filename.toLowerCase().endsWith(".jpg")
                || filename.toLowerCase().endsWith(".png.sd")
                || filename.toLowerCase().endsWith(".png");
    }
}
