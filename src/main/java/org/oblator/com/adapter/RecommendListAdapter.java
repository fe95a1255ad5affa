/*
 * Binds each recommendation record to a row. A new row layout is inflated only when no recycled
 * view is passed, then the item's name, phone, time and state strings are copied into four text
 * views.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.Item;

/**
 * 推荐记录列表
 */
public class RecommendListAdapter extends JJBaseAdapter<Item> {

	public RecommendListAdapter(List<Item> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already holds this layout, so only new rows are inflated.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_list, null);
		TextView name = ViewHolder.get(convertView, R.id.item_name);
		TextView tel = ViewHolder.get(convertView, R.id.item_tel);
		TextView time = ViewHolder.get(convertView, R.id.item_time);
		TextView state = ViewHolder.get(convertView, R.id.item_state);
		Item item = list.get(position);
		name.setText(item.getName());
		tel.setText(item.getTel());
		time.setText(item.getTime());
		state.setText(item.getState());
		return convertView;
	}
}
