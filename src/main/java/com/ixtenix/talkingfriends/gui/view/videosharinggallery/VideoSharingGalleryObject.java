package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of the gallery lists. Built from the grid's video lists and saved with Gson, so it
 * keeps plain fields; visible is view state only and is not saved. Two objects are equal when
 * their video ids match, ignoring case.
 */
public class VideoSharingGalleryObject {
	private String videoId;
	private String title;
	private String description;
	private String author;
	private int thumbsUpCount;
	private int thumbsDownCount;
	private long viewCount;
	private long duration;
	private String thumbnailUrl;
	private String impUrl;
	private String clickUrl;
	private String promoUrl;
	private String promoText;
	private boolean impressionShown;
	private boolean removed;
	private transient boolean visible;

	public VideoSharingGalleryObject() {
	}

	/**
	 * Returns null for an entry without a video id, which the lists skip.
	 */
	public static VideoSharingGalleryObject parseJSONVideoListObject(JSONObject json) throws JSONException {
		String id = json.optString("videoId", null);
		if (id == null || id.length() == 0) {
			return null;
		}
		VideoSharingGalleryObject object = new VideoSharingGalleryObject();
		object.videoId = id;
		object.title = json.optString("title", "");
		object.description = json.optString("description", "");
		object.author = json.optString("author", null);
		if (json.has("rating")) {
			// The rating is the share of up votes in percent, so it is kept as up and down votes
			// out of 100.
			int rating = Math.max(0, Math.min(100, json.getInt("rating")));
			object.thumbsUpCount = rating;
			object.thumbsDownCount = 100 - rating;
		}
		object.viewCount = json.optLong("viewCount", 0);
		object.duration = json.optLong("duration", 0);
		object.thumbnailUrl = json.optString("thumbnailUrl", null);
		object.impUrl = json.optString("impUrl", null);
		object.clickUrl = json.optString("clickUrl", null);
		object.promoUrl = json.optString("promoUrl", null);
		object.promoText = json.optString("promoText", null);
		return object;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public int getThumbsUpCount() {
		return thumbsUpCount;
	}

	public int getThumbsDownCount() {
		return thumbsDownCount;
	}

	public long getViewCount() {
		return viewCount;
	}

	/** In seconds. */
	public long getDuration() {
		return duration;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getImpUrl() {
		return impUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getPromoUrl() {
		return promoUrl;
	}

	public String getPromoText() {
		return promoText;
	}

	public boolean isImpressionShown() {
		return impressionShown;
	}

	public void setImpressionShown(boolean impressionShown) {
		this.impressionShown = impressionShown;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public void rateThumbsUp() {
		thumbsUpCount++;
	}

	public void rateThumbsDown() {
		thumbsDownCount++;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof VideoSharingGalleryObject && videoId != null
				&& videoId.equalsIgnoreCase(((VideoSharingGalleryObject) other).videoId);
	}

	@Override
	public int hashCode() {
		return videoId == null ? 0 : videoId.toLowerCase().hashCode();
	}
}
