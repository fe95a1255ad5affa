/*
 * Binds MyOrderInfo records to mydingdan rows showing name, day, and a state line with the fee and
 * rating status. Each row's entry area gets a click listener for its order. A completed order
 * opens Sendingle_DetailAcity with its id and rating flag, and "未接单" opens SingleWaitingActivty
 * and shows a message. The states "已接单" and "未完成", and any unlisted state, do nothing. All
 * listeners share the single Intent field, so extras put on it by one click stay on it for later
 * clicks.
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
import org.oblator.com.transaction.activity.Sendingle_DetailAcity;
import org.oblator.com.transaction.activity.SingleWaitingActivty;

/**
 * 我的代叫列表适配
 *
 */
public class MySendListAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrderInfo> result;

	public MySendListAdapter(Context context, List<MyOrderInfo> result) {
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
		// Only the inflation depends on recycling; the child views are looked up again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mydingdan, null);
		} else {
			convertView.getTag();
		}
		khTel = (TextView) convertView.findViewById(R.id.kh_tel);
		date = (TextView) convertView.findViewById(R.id.date);
		state = (TextView) convertView.findViewById(R.id.state);
		selectIcon = (ImageView) convertView.findViewById(R.id.xuanze);
		entry = (LinearLayout) convertView.findViewById(R.id.entry);
		

		final MyOrderInfo order = result.get(position);
		// The exact string "已完成" shows the select icon, and any other state hides it, so a
		// recycled row's icon is reset each time.
		if(order.getD_state().equals("已完成")){
			selectIcon.setVisibility(View.VISIBLE);
		}else{
			selectIcon.setVisibility(View.GONE);
		}
		entry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The id goes under "number" and the rating flag under "ispingjia" on the shared
				// intent, and setClass points that intent at the detail screen.
				if(order.getD_state().equals("已完成")){
					String did=order.getDid();
					String ispingjia=order.getD_pingjia();
					intent.putExtra("number", did);
					intent.putExtra("ispingjia", ispingjia);
					intent.setClass(context,Sendingle_DetailAcity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if(order.getD_state().equals("已接单")||order.getD_state().equals("未完成")){//不做任何操作
				}else if(order.getD_state().equals("未接单")){//跳转到待接单界面
					// No extras are added here, but the shared intent still carries any "number"
					// and "ispingjia" put on it by an earlier completed-order click; the message
					// is shown after the activity is started.
					intent.setClass(context,SingleWaitingActivty.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					JJApplication.showMessage("该订单尚未有司机接单");
				}
			}
		});
		
		khTel.setText(order.getS_name());
		date.setText(order.getD_day());
		// Unlike the order list, no laiyuan prefix is shown; state "已完成", shoufei "30" and pingjia
		// "1" give "已完成 · 30 · 已评价".
		if (order.getD_pingjia().equals("0")){  //0=未评价 1=已评价
			state.setText(order.getD_state()+" · "+ order.getD_shoufei() + " · 未评价");
		}else{
			state.setText(order.getD_state()+" · "+ order.getD_shoufei() + " · 已评价");
		}
		return convertView;
	}
	/**
	 * A single Intent per adapter is created when the adapter is constructed, before any getView
	 * call, and is reused by every row's listener; setClass replaces its target on each click,
	 * while extras accumulate.
	 */
	Intent intent = new Intent();
}
