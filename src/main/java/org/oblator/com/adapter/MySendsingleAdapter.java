/*
 * Binds MyOrderInfo records to rows of the mysendsingle layout showing the name, the day and the
 * raw state string, with the select icon visible only for "已完成". Each row's entry area gets a
 * click listener that opens COrderProcessActivity for that row's order only when the global
 * Constant.utype is 1. For any other utype the click does nothing.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.MyOrderInfo;
import org.oblator.com.transaction.activity.COrderProcessActivity;
import org.oblator.com.util.Constant;

/**
 * 我的代叫列表适配
 *
 */
public class MySendsingleAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrderInfo> result;

	public MySendsingleAdapter(Context context, List<MyOrderInfo> result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView khTel;
		TextView date;
		TextView state;
		ImageView selectIcon;
		LinearLayout entry;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mysendsingle, null);
		} else {
			convertView.getTag();
		}
		khTel = (TextView) convertView.findViewById(R.id.kh_tel);
		date = (TextView) convertView.findViewById(R.id.date);
		state = (TextView) convertView.findViewById(R.id.state);
		selectIcon = (ImageView) convertView.findViewById(R.id.xuanze);
		entry = (LinearLayout) convertView.findViewById(R.id.entry);
		

		final MyOrderInfo order = result.get(position);
		// An exact match on "已完成" shows the icon; every other state hides it, resetting recycled
		// rows.
		if(order.getD_state().equals("已完成")){
			selectIcon.setVisibility(View.VISIBLE);
		}else{
			selectIcon.setVisibility(View.GONE);
		}
		entry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// utype is read when the row is clicked, not when it is bound, so a change to it
				// affects rows already on screen.
				if (Constant.utype==1) {
					Intent intent = new Intent();
					intent.setClass(context,
							COrderProcessActivity.class);
					// The boolean extra "state" is always true here, and the id travels under
					// "order_id" rather than the "number" key used by the other order lists.
					intent.putExtra("state", true);
					intent.putExtra("order_id", order.getDid());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);		
				}
			}
		});
		
		khTel.setText(order.getS_name());
		date.setText(order.getD_day());
		// The state is shown alone, with no fee or rating suffix.
		state.setText(order.getD_state());
		return convertView;
	}

}
