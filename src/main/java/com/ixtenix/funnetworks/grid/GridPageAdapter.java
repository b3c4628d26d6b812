package com.ixtenix.funnetworks.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;

import java.util.List;

/**
 * Gallery adapter over the page layouts; the list is filled after the adapter is set.
 */
public class GridPageAdapter extends BaseAdapter {
	private final List<TableLayout> pages;

	public GridPageAdapter(List<TableLayout> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return pages.get(position);
	}
}
