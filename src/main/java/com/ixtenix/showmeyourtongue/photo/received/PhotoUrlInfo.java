package com.ixtenix.showmeyourtongue.photo.received;

/**
 * A single data object for URL info of a single photo.
 */
public final class PhotoUrlInfo {

    /** The photo ID. */
    private String photoId;
    /** The user name. */
    private String userName;
    /** The actual URL. */
    private String url;
    /** The thumb URL. */
    private String thumbUrl;

    /**
     * The only constructor.
     * 
     * @param photoId
     *            The photo ID.
     * @param userName
     *            The user name.
     * @param url
     *            The actual URL.
     * @param thumbUrl
     *            The thumb URL.
     */
    public PhotoUrlInfo(String photoId, String userName, String url, String thumbUrl) {
        // Values are stored as given, without null checks. There are no setters, so they stay
        // fixed after construction.
        this.photoId = photoId;
        this.userName = userName;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    @SuppressWarnings("javadoc")
    public final String getUrl() {
        return url;
    }

    @SuppressWarnings("javadoc")
    public final String getThumbUrl() {
        return thumbUrl;
    }
}
