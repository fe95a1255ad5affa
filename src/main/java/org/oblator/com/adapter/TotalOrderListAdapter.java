/*
 * Binds TotalOrderInfo records to accountlist rows, keeping a holder object in each row's tag.
 * When getView inflates a row, it creates a Controls holder, fills it with the child views and
 * stores it. When given a recycled row, it reads the holder back from the tag instead. It then
 * fills the time, a start-address line, and an income line plus icon chosen by dtype.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.TotalOrderInfo;

/**
 * 我的提成列表
 * 
 *
 */
public class TotalOrderListAdapter extends BaseAdapter {
	private Context context; // 上下文
	private List<TotalOrderInfo> result; // 列表集合

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param result  提成实体
	 */
	public TotalOrderListAdapter(Context context, List<TotalOrderInfo> result) {
		super();
		this.context = context;
		this.result = result;
	}

	/**
	 * 返回记录条数
	 */
	@Override
	public int getCount() {
		return result.size();
	}

	/**
	 * 返回选择对象
	 */
	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	/**
	 * 返回选择id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 绑定view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Controls is built on every call, but for a recycled row it is replaced by the one
		// stored in that row's tag.
		Controls controls = new Controls();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					 R.layout.accountlist, null);
			controls.img = (ImageView) convertView.findViewById(R.id.imgid);
			controls.time = (TextView) convertView.findViewById(R.id.timeid);
			controls.chufadi = (TextView) convertView
					.findViewById(R.id.setoutid);
			controls.benyueshouru = (TextView) convertView
					.findViewById(R.id.incomeid);

			// Storing the holder lets recycled rows skip findViewById; the tag must hold a
			// Controls, or the cast in the else branch throws ClassCastException.
			convertView.setTag(controls);
		} else {
			controls = (Controls) convertView.getTag();
		}

		final TotalOrderInfo info = result.get(position);

		controls.time.setText(info.getStarttime());

		controls.chufadi.setText("订单【" + info.getStartaddr() + "】出发");

		// "1" and "2" choose the text prefix and icon; any other dtype leaves the recycled row's
		// income text and icon unchanged.
		if (info.getDtype().equals("1")) {
			// 1=我完成了 2=我派出了
			controls.benyueshouru.setText("自完成+" + info.getDmoney() + "元");
			controls.img.setBackgroundResource(R.drawable.ico_paichu);
		} else if (info.getDtype().equals("2")) {
			controls.benyueshouru.setText("派出+" + info.getDmoney() + "元");
			controls.img.setBackgroundResource(R.drawable.ico_img);
		}
		return convertView;
	}

	/**
	 * 控件类
	 * 
	 *
	 */
	class Controls {
		/**
		 * Set once when the row is inflated, then reused for every later position bound to the
		 * same row view.
		 */
		private ImageView img;
		private TextView time, chufadi, benyueshouru;
	}

}
