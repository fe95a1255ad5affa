/*
 * Binds MyOrderInfo records to rows of the mydingdan layout and makes each row react to clicks
 * according to the order's state string. getView reuses the given row view or inflates one, then
 * looks up its children. It shows the select icon only for completed orders, installs a fresh
 * click listener on the entry area, and fills the name, day and a combined state line. Because the
 * listener captures the order for that position, a recycled row always acts on the order it was
 * last bound to.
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
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.OrderDetailsActivty;

/**
 * 我的订单适配
 *
 */
public class MyOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrderInfo> result;

	public MyOrderListAdapter(Context context, List<MyOrderInfo> result) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.mydingdan, null);
		}
		khTel = (TextView) convertView.findViewById(R.id.kh_tel);
		date = (TextView) convertView.findViewById(R.id.date);
		state = (TextView) convertView.findViewById(R.id.state);
		selectIcon = (ImageView) convertView.findViewById(R.id.xuanze);
		entry = (LinearLayout) convertView.findViewById(R.id.entry);
		

		// Declared final so the anonymous listener below can capture it; setting a new listener
		// replaces the one left on a recycled row.
		final MyOrderInfo order = result.get(position);
		// States are matched exactly; only "已完成" shows the icon, and every other state hides it,
		// which also clears an icon left visible on a recycled row.
		if(order.getD_state().equals("已完成")){
			selectIcon.setVisibility(View.VISIBLE);
		}else{
			selectIcon.setVisibility(View.GONE);
		}
		
		//根据订单状态跳转订单的不同详表界面
		entry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only completed orders open OrderDetailsActivty, carrying the order id under
				// "number" and the rating flag under "ispingjia". The two cancel states and "无人接单"
				// each show their own message, and any other state shows the not-finished message.
				if(order.getD_state().equals("已完成")){
					String did=order.getDid();
					String ispingjia=order.getD_pingjia();
					Intent intent = new Intent();
					intent.putExtra("number", did);
					intent.putExtra("ispingjia", ispingjia);
					intent.setClass(context,OrderDetailsActivty.class);
					// NEW_TASK lets startActivity succeed when the stored context is not an
					// Activity, such as an application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if(order.getD_state().equals("司机取消")||order.getD_state().equals("客户取消")){
					JJApplication.showMessage("该订单已取消,无明细");
				}else if(order.getD_state().equals("无人接单")){
					JJApplication.showMessage("该订单无人接单,无明细");
				}
				else{
					JJApplication.showMessage("订单尚未完成,请完成后查看明细");
				}
			}
		});
		
		khTel.setText(order.getS_name());
		date.setText(order.getD_day());
		// Any d_pingjia other than "0" counts as rated; for example, laiyuan "A", state "已完成",
		// shoufei "50" and pingjia "0" give "A · 已完成 · 50 · 未评价".
		if (order.getD_pingjia().equals("0")){  //0=未评价 1=已评价
			state.setText(order.getD_laiyuan() +" · "+order.getD_state()+" · "+ order.getD_shoufei() + " · 未评价");
		}else{
			state.setText(order.getD_laiyuan() +" · "+order.getD_state()+" · "+ order.getD_shoufei() + " · 已评价");
		}
		return convertView;
	}

}
