/*
 * Shows DBaoXianInfo entries in the d_baoxian_service_item layout: a term in months and an
 * original price, a reclaimable amount and a coupon amount, each in yuan. The comm view appears
 * only under the last row.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.DBaoXianInfo;

public class DBaoXianServiceAdapter extends JJBaseAdapter<DBaoXianInfo> {

	public DBaoXianServiceAdapter(List<DBaoXianInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView time;
		TextView month_money;
		TextView info;
		TextView quan;
		TextView comm;
		final DBaoXianInfo dBaoXianInfo = list.get(position);
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.d_baoxian_service_item, null);
		}
		time = ViewHolder.get(convertView, R.id.time);
		month_money = ViewHolder.get(convertView, R.id.one_month_money);
		info = ViewHolder.get(convertView, R.id.one_info);
		quan = ViewHolder.get(convertView, R.id.one_quan);
		comm = ViewHolder.get(convertView, R.id.comm);
		// With 3 items, only position 2 shows comm. Every other row sets GONE explicitly, so a
		// recycled last-row view loses it.
		if (list.size() - 1 == position) {
			comm.setVisibility(View.VISIBLE);
		} else {
			comm.setVisibility(View.GONE);
		}
		// toString is called on each price, so getYuanprice, getHuiprice and getYouprice must not
		// return null.
		month_money.setText(dBaoXianInfo.getYuanprice().toString() + "元");
		time.setText(dBaoXianInfo.getBx_time() + "个月");

		info.setText("可回收" + dBaoXianInfo.getHuiprice().toString() + "元");
		quan.setText("可用券" + dBaoXianInfo.getYouprice().toString() + "元");
		return convertView;
	}
}
