/*
 * Lists CouponsInfo entries in the promocode layout, showing amount, code, end date and city, and
 * an optional channel. Each row is styled by its type string: "0" gets black text, the available
 * label and the youhuima_r_1 background. "2" gets grey text and the used label, and any other
 * value gets grey text and the expired label; the last two both use youhuima_r_2.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.CouponsInfo;

/**
 * 优惠码适配器
 * 
 */
public class CouponsListAdapter extends BaseAdapter {
	private Context context;
	private List<CouponsInfo> result;

	public CouponsListAdapter(Context context, List<CouponsInfo> result) {
		super();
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
		// Views are looked up with findViewById on every bind, so a recycled row costs the same
		// lookups as a new one.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.promocode, null);
		} else {
			convertView.getTag();
		}

		/** 资金 */
		TextView qian = (TextView) convertView.findViewById(R.id.qian);
		/** 卡密 */
		TextView code = (TextView) convertView.findViewById(R.id.code);
		/** 有效期 */
		TextView date_city = (TextView) convertView.findViewById(R.id.date_city);
		/** 状态 */
		TextView state = (TextView) convertView.findViewById(R.id.state);
		/** 元字 */
		TextView yuan = (TextView) convertView.findViewById(R.id.yuan);
		/** 渠道 */
		TextView channel = (TextView) convertView.findViewById(R.id.channel);
		RelativeLayout you = (RelativeLayout) convertView.findViewById(R.id.you);

		CouponsInfo couponsInfo = result.get(position);
		qian.setText(couponsInfo.getMoney());
		code.setText(couponsInfo.getQuan());
		// End date and city share one view as a single string, for example "有效期至:" + endtime +
		// "可用城市:" + city.
		date_city.setText("有效期至:" + couponsInfo.getEndtime() + "可用城市:" + couponsInfo.getCity());
		// An empty channel hides the view. Otherwise it is set back to VISIBLE, because a recycled
		// row may still be GONE. getQudao and getType must not be null, since equals is called on
		// them.
		if (couponsInfo.getQudao().equals("")) {
			channel.setVisibility(View.GONE);
		} else {
			channel.setText(couponsInfo.getQudao());
			channel.setVisibility(View.VISIBLE);
		}
		// Each branch sets every color, label and background, so a recycled row keeps no styling
		// from the coupon it showed before.
		if (couponsInfo.getType().equals("0")) {
			date_city.setTextColor(context.getResources().getColor(R.color.black));
			qian.setTextColor(context.getResources().getColor(R.color.black));
			code.setTextColor(context.getResources().getColor(R.color.black));
			yuan.setTextColor(context.getResources().getColor(R.color.black));
			state.setText("可用");
			channel.setTextColor(context.getResources().getColor(R.color.juhongse));
			you.setBackgroundResource(R.drawable.youhuima_r_1);
		} else if (couponsInfo.getType().equals("2")) {
			date_city.setTextColor(context.getResources().getColor(R.color.huise));
			qian.setTextColor(context.getResources().getColor(R.color.huise));
			code.setTextColor(context.getResources().getColor(R.color.huise));
			yuan.setTextColor(context.getResources().getColor(R.color.huise));
			channel.setTextColor(context.getResources().getColor(R.color.huise));
			state.setText("已用");
			you.setBackgroundResource(R.drawable.youhuima_r_2);
		} else {
			date_city.setTextColor(context.getResources().getColor(R.color.huise));
			qian.setTextColor(context.getResources().getColor(R.color.huise));
			code.setTextColor(context.getResources().getColor(R.color.huise));
			yuan.setTextColor(context.getResources().getColor(R.color.huise));
			channel.setTextColor(context.getResources().getColor(R.color.huise));
			state.setText("过期");
			you.setBackgroundResource(R.drawable.youhuima_r_2);
		}
		return convertView;

	}

}
