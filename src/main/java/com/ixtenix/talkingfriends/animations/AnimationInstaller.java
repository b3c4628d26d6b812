/*
 * Works out whether an add-on's animation archive is on device storage by looking for files in an
 * animations folder, or in the storage root when the add-on has a vopt value. checkInstallState
 * first checks for the exact install file, then for any height-tagged copy of the current archive.
 * If neither exists, findInstalledVersion counts down from the numeric archive name looking for an
 * older copy, first as exact files and then by height. The same object also listens for events
 * that set or clear an availability flag.
 */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.event.EventListener;

import java.io.File;

public class AnimationInstaller implements EventListener {
    private static final String TAG = AnimationInstaller.class.getName();
    private AddOnManager addOnHelper = TalkingFriendsApplication.getInstance().getAddonManager();
    private boolean available;

    public final InstallState checkInstallState(AddOn addOn) {
        if (getInstallFile(addOn, null).exists()) {
            addOn.getId();
            return InstallState.INSTALLED;
        }
        // A height-tagged copy of the current archive counts as installed, and the largest height
        // found is stored on the add-on.
        int height = findInstalledHeight(addOn, addOn.getAnimationUrls());
        if (height > 0) {
            addOn.setOldHeight(height);
            addOn.getId();
            return InstallState.INSTALLED;
        } else if (findInstalledVersion(addOn, false) > 0) {
            return InstallState.INSTALLED_BUT_UPDATABLE;
        } else {
            // This second pass looks for older versions by their height-tagged files rather than
            // by exact file name.
            return findInstalledVersion(addOn, true) > 0 ? InstallState.INSTALLED_BUT_UPDATABLE : InstallState.NOT_INSTALLED;
        }
    }

    /**
     * Reads the version from the archive name and scans down for an existing copy, returning the
     * highest one found: "4.zip" checks 4, 3, 2 and 1. A name that isn't a number, or a version of
     * 1 or less, returns 0 without searching.
     */
    private int findInstalledVersion(AddOn addOn, boolean installedByHeight) {
        int actual = 1;
        try {
            actual = Integer.parseInt(addOn.getAnimationUrls().replace(".zip", ""));
        } catch (Exception e) {
        }
        if (actual > 1) {
            for (int i = actual; i > 0; i--) {
                if (installedByHeight) {
                    int height = findInstalledHeight(addOn, i + ".zip");
                    if (height > 0) {
                        addOn.getId();
                        return i;
                    }
                } else if (getInstallFile(addOn, i + ".zip").exists()) {
                    addOn.getId();
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Lists the files that match the add-on id and archive name and parses the middle segment as a
     * height, so "x.720.a.3.zip.sd" gives 720. Non-numeric middles are skipped, and the result is
     * 0 when nothing matches or the directory can't be listed.
     */
    private int findInstalledHeight(AddOn addOn, String id) {
        int i = 0;
        File installDir = getAnimationDirectory(addOn.getVopt() == null);
        String[] allZipFiles = installDir.list(new AnimationFilter(this, addOn, id));
        int max = 0;
        if (allZipFiles == null || allZipFiles.length == 0) {
            StringBuilder stringBuilder = new StringBuilder();
            addOn.getId();
            stringBuilder.append(" doesn't exist in any height");
        } else {
            while (i < allZipFiles.length) {
                try {
                    int height = Integer.parseInt(allZipFiles[i].replace(addOn.getId() + ".", "").replace(".a." + id + ".sd", ""));
                    max = height > max ? height : max;
                } catch (Exception e) {
                }
                i++;
            }
        }
        return max;
    }

    private File getInstallFile(AddOn addOn, String id) {
        // Only the last path segment of the manager's install path is kept, with ".sd" appended,
        // inside the directory chosen by vopt.
        String installPath = this.addOnHelper.getInstallPath(addOn, id);
        return new File(getAnimationDirectory(addOn.getVopt() == null), installPath.substring(installPath.lastIndexOf("/") + 1) + ".sd");
    }

    /**
     * Add-ons without vopt use an animations subfolder of the storage directory; the others sit
     * directly in it.
     */
    private static File getAnimationDirectory(boolean mainDir) {
        return mainDir ? new File(TalkingFriendsApplication.getStorageDir(), "animations/") : TalkingFriendsApplication.getStorageDir();
    }

    @Override
    public final void onEvent(int event, Object data) {
        // Events -6 and -2 set the availability flag, -1 clears it, and all other events are
        // ignored.
        switch (event) {
            case -6:
            case -2:
                this.available = true;
                return;
            case -1:
                this.available = false;
                return;
            default:
                return;
        }
    }
}
