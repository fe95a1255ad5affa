/*
 * Binds each invoice application record to one row: a new row layout is inflated only when no
 * recycled view is passed, then five text views are filled from the record at that position. The
 * type text joins two labels, and only the string "1" picks the electronic or special one, so
 * xingtai "1" with leixing "0" shows 电子发票 普通发票.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.ApplyRecordInfo;

/**
 * 发票申请记录列表
 */
public class ApplyListAdapter extends JJBaseAdapter<ApplyRecordInfo> {

	/**
	 * The context comes first here, but the base constructor takes the list first.
	 */
	public ApplyListAdapter(Context context, List<ApplyRecordInfo> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apply_list, null);
		TextView gname = ViewHolder.get(convertView, R.id.item_gname);
		TextView money = ViewHolder.get(convertView, R.id.item_money);
		TextView type = ViewHolder.get(convertView, R.id.item_type);
		TextView time = ViewHolder.get(convertView, R.id.item_time);
		TextView state = ViewHolder.get(convertView, R.id.item_state);
		ApplyRecordInfo info = list.get(position);
		gname.setText(info.getGname());
		// The 元 suffix is appended with plain concatenation, so a null money shows as "null元".
		money.setText(info.getMoney() + "元");
		// 0 纸质 1 电子；0 普通 1 专用
		type.setText(("1".equals(info.getXingtai()) ? "电子发票" : "纸质发票")
				+ ("1".equals(info.getLeixing()) ? " 增值税专用发票" : " 普通发票"));
		time.setText(info.getTime());
		state.setText(info.getState());
		return convertView;
	}
}
