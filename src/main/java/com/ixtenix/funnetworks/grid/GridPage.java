package com.ixtenix.funnetworks.grid;

/**
 * One grid page: the title and id of its app group and its background drawable.
 */
public class GridPage {
	private final String title;
	private final String id;
	private final int backgroundResId;

	public GridPage(String title, String id, int backgroundResId) {
		this.title = title;
		this.id = id;
		this.backgroundResId = backgroundResId;
	}

	public String getTitle() {
		return title;
	}

	/** The app group id. */
	public String getId() {
		return id;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}
}
