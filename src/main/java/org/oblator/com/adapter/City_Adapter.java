/*
 * Shows City_listInfo rows in the citylist layout with the city name joined to its small field and
 * a count. Tapping the chakan view opens SingleChargeActivty and passes the row's city as the
 * "city" extra.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.City_listInfo;
import org.oblator.com.transaction.activity.SingleChargeActivty;

public class City_Adapter extends JJBaseAdapter<City_listInfo> {

	public City_Adapter(List<City_listInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView city;
		TextView ketui;
		TextView chakan;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.citylist, null);
		}
		city = ViewHolder.get(convertView, R.id.city);
		ketui = ViewHolder.get(convertView, R.id.keyongdan);
		chakan = ViewHolder.get(convertView, R.id.chakan);
		// Final so the click listener opens the city of the row bound in this call; the listener
		// is replaced on every bind, so a recycled view never opens an earlier row's city.
		final City_listInfo listInfo = list.get(position);
		chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("city", listInfo.getCity());
				intent.setClass(context, SingleChargeActivty.class);
				context.startActivity(intent);
			}
		});

		city.setText(listInfo.getCity() + listInfo.getSmall());
		ketui.setText(listInfo.getCount());
		return convertView;
	}

}
