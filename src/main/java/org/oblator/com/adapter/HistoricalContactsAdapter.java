/*
 * Lists HistoricalContactsInfo entries in the historicalcontacts layout, each showing a phone
 * number and a name. A Controls holder of the two text views is created when a row is inflated,
 * kept as the row's tag, and reused on later binds.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.HistoricalContactsInfo;

/***
 * 历史联系人适配器
 */
@SuppressWarnings("unused")
public class HistoricalContactsAdapter extends BaseAdapter {
	private Context context;
	private List<HistoricalContactsInfo> result;

	public HistoricalContactsAdapter(Context context, List<HistoricalContactsInfo> result) {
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
		// Kept only for newly inflated rows; recycled rows use the holder read from their tag
		// instead.
		Controls controls = new Controls();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.historicalcontacts, null);
			controls.tel = (TextView) convertView.findViewById(R.id.telid);
			controls.name = (TextView) convertView.findViewById(R.id.nameid);
			convertView.setTag(controls);
		} else {
			// The cast holds because every convertView passed back came from this adapter, where
			// the tag is always set to a Controls.
			controls = (Controls) convertView.getTag();
		}
		// Phone and name are the only fields shown, so rebinding a recycled row overwrites both.
		HistoricalContactsInfo information = result.get(position);
		controls.tel.setText(information.getUsertel());
		controls.name.setText(information.getUsername());
		return convertView;

	}

	class Controls {
		/** 电话 */
		private TextView tel;
		/** 姓名 */
		private TextView name;
	}
}
