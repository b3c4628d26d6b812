package com.ixtenix.talkingfriends.addon;

/**
 * A downloadable accessory drawn over the character animations.
 */
public class AddOn {
    private final String id;
    private final String animationUrls;
    private final int z;
    private final String vopt;
    private int oldHeight;

    /**
     * @param animationUrls archive name, e.g. "12.zip"
     * @param oldHeight image height the coordinates were authored for
     * @param vopt null installs under animations/, else under the storage root
     */
    public AddOn(String id, String animationUrls, int oldHeight, int z, String vopt) {
        this.id = id;
        this.animationUrls = animationUrls;
        this.oldHeight = oldHeight;
        this.z = z;
        this.vopt = vopt;
    }

    public String getId() {
        return id;
    }

    public String getAnimationUrls() {
        return animationUrls;
    }

    public int getOldHeight() {
        return oldHeight;
    }

    public void setOldHeight(int oldHeight) {
        this.oldHeight = oldHeight;
    }

    public int getZ() {
        return z;
    }

    public String getVopt() {
        return vopt;
    }
}
