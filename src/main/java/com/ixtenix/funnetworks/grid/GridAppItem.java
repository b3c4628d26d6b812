package com.ixtenix.funnetworks.grid;

/**
 * One app of the grid. The no-argument item is an empty padding cell (no title).
 */
public class GridAppItem {
	private final String title;
	private final String description;
	private final String friendId;
	private final String storeUrl;
	private final String iconUrl;

	public GridAppItem() {
		this(null, null, null, null, null);
	}

	public GridAppItem(String title, String description, String friendId, String storeUrl, String iconUrl) {
		this.title = title;
		this.description = description;
		this.friendId = friendId;
		this.storeUrl = storeUrl;
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/** The app's package name. */
	public String getFriendId() {
		return friendId;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
