/*
 * Lists strings as popup rows inflated from group_item_view, and shows a marker image only on the
 * row whose position equals the engine's current choice. The choice is read from audSelected when
 * kind is 1 and from subSelected for any other kind.
 */
package com.obvofen.cmmbphone1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.phware.MTEngine;

import java.util.List;

/**
 * Rows of the player's audio-track (kind 1) or subtitle (kind 0) popup; the current choice is
 * marked.
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Only 1 is tested for, so any other value, not just 0, selects the subtitle choice.
	 */
	private int kind;

	public GroupAdapter(Context context, List<String> list, int kind) {
		this.context = context;
		this.list = list;
		this.kind = kind;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; its text and marker are set again below on every
		// call, so nothing from its earlier position stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item_view, null);
		}
		TextView groupItem = (TextView) convertView.findViewById(R.id.groupItem);
		ImageView selectedPic = (ImageView) convertView
				.findViewById(R.id.selectedPic);
		groupItem.setText(list.get(position));
		// The choice is read from the shared engine each time a row is built, so a new choice
		// appears only when rows are built again.
		int selected = kind == 1 ? MTEngine.sharedObject().audSelected
				: MTEngine.sharedObject().subSelected;
		// INVISIBLE rather than GONE keeps the marker's space, so the text stays aligned whether
		// or not a row is marked.
		selectedPic.setVisibility(position == selected ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}
}
