package com.gallania.wififinder.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallania.wififinder.R;

import java.util.List;

/**
 * Shows the entries of the map's right drop-down menu, one text row each.
 */
public class DropDownMenuAdpater extends BaseAdapter {

	private Context mContext;
	private List<DropDownListBean> mItems;

	public DropDownMenuAdpater(Context context, List<DropDownListBean> items) {
		mContext = context;
		mItems = items;
	}

	/** Shows the given entries from now on. */
	public void updateAdapter(Context context, List<DropDownListBean> items) {
		mContext = context;
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).getLaunchScheme();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(mContext)
				.inflate(R.layout.drop_down_list_view_item_layout, parent, false);
		((TextView) row.findViewById(R.id.menu_textview)).setText(mItems.get(position).getMenuText());
		return row;
	}
}
