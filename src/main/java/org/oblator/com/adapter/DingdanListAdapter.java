/*
 * Lists WaitingInfo orders in the dingdan layout with name, source and start address. A Controls
 * holder is built once per inflated row and kept as the view's tag. Tapping a row's jiedanid
 * layout opens SuccessOrderActivty with the order's phone as "tel" and "TYPE" set to 0.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.WaitingInfo;
import org.oblator.com.transaction.activity.SuccessOrderActivty;

/***
 * 订单列表
 */
@SuppressWarnings("unused")
public class DingdanListAdapter extends BaseAdapter {

	private Context context;
	private List<WaitingInfo> result;

	public DingdanListAdapter(Context context, List<WaitingInfo> result) {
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
		// This holder is used only when a new row is inflated; for a recycled row it is replaced
		// by the one stored in the tag.
		Controls controls = new Controls();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan, null);
			controls.name = (TextView) convertView.findViewById(R.id.name);
			controls.laiyuan = (TextView) convertView.findViewById(R.id.laiyuan);
			controls.dizhi = (TextView) convertView.findViewById(R.id.address);
			controls.layout = (RelativeLayout) convertView.findViewById(R.id.jiedanid);
			// Stores the looked-up views on the row so later binds skip findViewById.
			convertView.setTag(controls);
		} else {
			// The cast relies on every convertView having been inflated here, where the tag is
			// always a Controls.
			controls = (Controls) convertView.getTag();
		}
		// Final so the click listener started below uses the order bound in this call, even after
		// the view is recycled.
		final WaitingInfo information = result.get(position);
		controls.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("tel", information.getUsertel());
				intent.setClass(context, SuccessOrderActivty.class);
				// NEW_TASK lets startActivity succeed when context is not an Activity.
				// EXCLUDE_FROM_RECENTS keeps the started task out of the recent-apps list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("TYPE", 0);
				context.startActivity(intent);
			}
		});
		controls.name.setText(information.getPainame());
		controls.laiyuan.setText(information.getLaiyuan());
		controls.dizhi.setText(information.getStartaddr());
		return convertView;

	}

	/**
	 * Holds the four views found in one inflated row, so they are looked up once per row instead
	 * of once per bind.
	 */
	class Controls {
		private TextView name;

		private TextView laiyuan;

		private TextView dizhi;
		private RelativeLayout layout;

	}
}
