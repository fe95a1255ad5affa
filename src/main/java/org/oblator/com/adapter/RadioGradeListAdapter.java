/*
 * Single-choice list adapter over GradeOfInfo items, built on JJBaseAdapter, which supplies the
 * list and context fields used here. select marks one item and clears the others, then refreshes
 * the list. getView reflects each item's flag in a RadioButton that cannot be clicked, so
 * selection changes only through select. Child views are fetched through ViewHolder.get, which
 * caches them in the row's tag.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.GradeOfInfo;
import org.oblator.com.util.Constant;
import org.xutils.x;

/**
 * 单选列表适配
 * 
 *
 */
public class RadioGradeListAdapter extends JJBaseAdapter<GradeOfInfo> {
	/**
	 * 构造函数
	 * @param list
	 * @param context
	 */
	public RadioGradeListAdapter(List<GradeOfInfo> list, Context context) {
		super(list, context);
	}

	/**
	 * 选中指定项
	 * @param position
	 */
	public void select(int position) {
		// If the item is already selected, nothing is cleared and the other flags stay as they
		// are, but the refresh still runs. For example, with items 0 to 2 and item 1 selected,
		// select(2) sets item 2 and clears items 0 and 1.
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
		// Only the inflation is conditional; the views below come from the tag cache that
		// ViewHolder builds on its first use for this row.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.radio_alert_item, null);
		
		RadioButton radioBtn=ViewHolder.get(convertView, R.id.radioButton);
		TextView grade=ViewHolder.get(convertView, R.id.dangci);
		TextView description=ViewHolder.get(convertView, R.id.shuoming);
		TextView newEdition=ViewHolder.get(convertView, R.id.dangqian);
		RelativeLayout layout=ViewHolder.get(convertView, R.id.huodongimg);
		RelativeLayout topLayout=ViewHolder.get(convertView, R.id.toubu);
		ImageView imageView=ViewHolder.get(convertView, R.id.tupian);

		// 判断是否为活动档次
		if (list.get(position).getType().equals("0")||(list.get(position).getType() == "0")) {
			// Type "0" is a regular grade with no promotion panel and the plain frame; any other
			// type gets the gift frame.
			layout.setVisibility(View.GONE);
			topLayout.setBackgroundResource(R.drawable.yongdanquan_dangcikuang);
			newEdition.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			topLayout.setBackgroundResource( R.drawable.yongdanquan_zeng);
			newEdition.setVisibility(View.VISIBLE);
		}		
		// This overrides the visibility just set above, so the current tag ends up shown only when
		// getNow is "1", whatever the type.
		if (list.get(position).getNow().equals("1")||(list.get(position).getNow() == "1")) {
			newEdition.setVisibility(View.VISIBLE);
		} else {
			newEdition.setVisibility(View.GONE);
		}
		// xUtils loads the item's image address into the ImageView using the shared
		// Constant.ggoptions.
		x.image().bind(imageView, list.get(position).getImg(), Constant.ggoptions);
		radioBtn.setChecked(list.get(position).isSelected());
		// Because it is not clickable, the button does not consume taps, and its checked state
		// only follows isSelected.
		radioBtn.setClickable(false);

		// This also overrides the earlier panel visibility: the promotion panel appears only for a
		// selected item whose type is not "0".
		if (list.get(position).isSelected()) {
			if (list.get(position).getType().equals("0")||(list.get(position).getType() == "0")) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			layout.setVisibility(View.GONE);
		}

		// For example, money 50 shows "50元"; the description puts txt2 on the first line and txt1
		// on the second.
		grade.setText(list.get(position).getMoney() + "元");
		description.setText(list.get(position).getTxt2()+"\n"+list.get(position).getTxt1());
		return convertView;
	}
}
