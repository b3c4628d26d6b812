/*
 * Accepts only file names that start with the add-on id and a dot, and end with ".a.", the given
 * suffix and ".sd".
 */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.talkingfriends.addon.AddOn;

import java.io.File;
import java.io.FilenameFilter;

final class AnimationFilter implements FilenameFilter {
    final AnimationInstaller owner;
    final AddOn addOn;
    final String suffix;

    AnimationFilter(AnimationInstaller animationInstaller, AddOn addOn, String suffix) {
        this.owner = animationInstaller;
        this.addOn = addOn;
        this.suffix = suffix;
    }

    @Override
    public final boolean accept(File file, String filename) {
        // For id "x" and suffix "3.zip", "x.720.a.3.zip.sd" passes, and the installer reads the
        // middle part as a height.
        return filename.startsWith(this.addOn.getId() + ".") && filename.endsWith(".a." + this.suffix + ".sd");
    }
}
