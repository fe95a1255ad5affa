/*
 * Binds each team purchase record to a row that shows its buy time and count, inflating the row
 * layout only when no recycled view is passed.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.TuanDuiInfo;

/**
 * 团队购买记录列表
 */
public class TuanDui_Adapter extends JJBaseAdapter<TuanDuiInfo> {

	/**
	 * The context comes first here, but the base constructor takes the list first.
	 */
	public TuanDui_Adapter(Context context, List<TuanDuiInfo> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tuandui, null);
		TextView time = ViewHolder.get(convertView, R.id.item_time);
		TextView count = ViewHolder.get(convertView, R.id.item_count);
		TuanDuiInfo info = list.get(position);
		time.setText(info.getBuytime());
		count.setText(info.getCount());
		return convertView;
	}
}
