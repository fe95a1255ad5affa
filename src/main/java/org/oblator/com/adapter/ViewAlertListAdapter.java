/*
 * Fills one text view per row with the string at that position, inflating the row layout only for
 * new rows; RechargeAdapter extends it without changes.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;

/**
 * 对话框中的文字列表，每行一个字符串
 */
public class ViewAlertListAdapter extends JJBaseAdapter<String> {

	public ViewAlertListAdapter(List<String> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_alert_list, null);
		TextView text = ViewHolder.get(convertView, R.id.item_text);
		text.setText(list.get(position));
		return convertView;
	}
}
