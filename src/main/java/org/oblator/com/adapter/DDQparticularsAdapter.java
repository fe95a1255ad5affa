/*
 * Shows DQdetails entries in the d_dan_quan_info layout: the count in the number view, city and
 * type in the name view, and the time.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.DQdetails;

/** 单券详情适配器 */
public class DDQparticularsAdapter extends JJBaseAdapter<DQdetails> {

	public DDQparticularsAdapter(List<DQdetails> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView number;
		TextView name;
		TextView time;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.d_dan_quan_info, null);
		}
		number = ViewHolder.get(convertView, R.id.number);
		name = ViewHolder.get(convertView, R.id.name);
		time = ViewHolder.get(convertView, R.id.time);
		DQdetails dqdetails = list.get(position);
		// String.valueOf shows a missing count as "null".
		number.setText(String.valueOf(list.get(position).getDcount()));
		// City and type are joined by two tab characters, for example city + "\t\t" + type.
		name.setText(dqdetails.getDcity() + "\t\t" + list.get(position).getDtype());
		time.setText(dqdetails.getDtime());

		return convertView;
	}
}
