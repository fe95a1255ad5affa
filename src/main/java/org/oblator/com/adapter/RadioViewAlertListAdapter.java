/*
 * Shows extra fees as a single-choice list whose checked state lives in each Fee's selected flag
 * rather than in the radio buttons. select updates the flags and refreshes the list, and getView
 * copies each flag into its row's button.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.Negotiation;

/**
 * 单选列表适配(额外费用)
 */
public class RadioViewAlertListAdapter extends JJBaseAdapter<Negotiation.Fee> {

	public RadioViewAlertListAdapter(List<Negotiation.Fee> list, Context context) {
		super(list, context);
	}

	/**
	 * 选中指定项
	 * @param position
	 */
	public void select(int position) {
		// Tapping an item that is already selected changes nothing, so a second tap never clears
		// the choice; otherwise this item is set and every other one cleared.
		if (!list.get(position).isSelected()) {
			list.get(position).setSelected(true);
			for (int i = 0; i < list.size(); i++) {
				if (i != position)
					list.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_radio_view_alert, null);
		RadioButton radioBtn = ViewHolder.get(convertView, R.id.item_radio);
		TextView text = ViewHolder.get(convertView, R.id.item_text);
		text.setText(list.get(position).getFname());
		radioBtn.setChecked(list.get(position).isSelected());
		// The button ignores clicks, so its state changes only through the Fee flags.
		radioBtn.setClickable(false);
		return convertView;
	}
}
