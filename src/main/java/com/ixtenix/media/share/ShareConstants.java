package com.ixtenix.media.share;

/**
 * Values of the MMS video share.
 */
final class ShareConstants {
    /** Analytics value of what is shared. */
    static final String CONTENT_TYPE = "video";
    /** Type of the attached video. */
    static final String MIME_TYPE = "video/mp4";

    private ShareConstants() {
    }
}
