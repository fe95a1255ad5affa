/*
 * Shows DWithdrawalInfo entries in the d_dan_quan_info layout, the same layout
 * DDQparticularsAdapter uses. The amount goes in the number view, the type in the name view and
 * the time in the time view.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.DWithdrawalInfo;

/**
 * 提现
 * 
 */
public class DWithdrawalAdapter extends JJBaseAdapter<DWithdrawalInfo> {

	public DWithdrawalAdapter(List<DWithdrawalInfo> list, Context context) {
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
		// The amount is read through list.get(position) again, but it is the same entry as
		// withdrawalInfo.
		DWithdrawalInfo withdrawalInfo = list.get(position);
		// String.valueOf shows a missing amount as "null".
		number.setText(String.valueOf(list.get(position).getTmoney()));
		name.setText(withdrawalInfo.getTtype());
		time.setText(withdrawalInfo.getTtime());
		return convertView;
	}
}
