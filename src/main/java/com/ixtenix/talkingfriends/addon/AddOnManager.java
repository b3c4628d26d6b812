package com.ixtenix.talkingfriends.addon;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed add-ons and where their archives install.
 */
public class AddOnManager {
    private final List<AddOn> addOns = new ArrayList<AddOn>();

    public List<AddOn> getAddOns() {
        return addOns;
    }

    /**
     * Install path of an add-on archive, "animations/<id>.<height>.a.<archive>", without the folder
     * for an add-on with vopt; a null archiveId means the add-on's current archive.
     */
    public String getInstallPath(AddOn addOn, String archiveId) {
        String archive = archiveId == null ? addOn.getAnimationUrls() : archiveId;
        return (addOn.getVopt() == null ? "animations/" : "") + addOn.getId() + "." + addOn.getOldHeight() + ".a." + archive;
    }
}
