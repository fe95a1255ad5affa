/*
 * Feeds an expandable list from ExpandableData groups. Each group header is a new TextView whose
 * right-hand arrow drawable depends on whether the group is expanded. Each child row shows a
 * TwoItem as a question with up to three radio options. The checked option is written into the
 * TwoItem's checkId, and checkId is read back to restore the checked button each time a row is
 * bound.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.ExpandableData;
import org.oblator.com.entity.TwoItem;

public class CExpandableAdapter extends BaseExpandableListAdapter {

	private List<ExpandableData> parentList;

	private Context mContext;

	public CExpandableAdapter(Context context, List<ExpandableData> parentList) {
		this.mContext = context;
		this.parentList = parentList;
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An out-of-range group gives zero children instead of throwing; with 2 groups,
		// groupPosition 2 returns 0.
		if (parentList.size() <= groupPosition) {
			return 0;
		}

		return parentList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return parentList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh header view is built on every call; convertView is not reused for groups.
		TextView htv = new TextView(mContext);
		htv.setText(parentList.get(groupPosition).getName());
		htv.setPadding(0, 25, 0, 25);
		htv.setTextSize(18);
		if (isExpanded) {
			Drawable drawable2 = mContext.getResources().getDrawable(
					R.drawable.duobianxing_2);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without bounds it would not show.
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			htv.setCompoundDrawables(null, null, drawable2, null);

		} else {
			Drawable drawable1 = mContext.getResources().getDrawable(
					R.drawable.duobianxing_1);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			htv.setCompoundDrawables(null, null, drawable1, null);

		}

		return htv;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		TextView text_item;
		RadioGroup radio_group;
		RadioButton radio_one;
		RadioButton radio_two;
		RadioButton radio_three;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.child_item, null);
		}
		text_item = ViewHolder.get(convertView, R.id.text_item);
		radio_group = ViewHolder.get(convertView, R.id.radio_group);
		radio_one = ViewHolder.get(convertView, R.id.radio_one);
		radio_two = ViewHolder.get(convertView, R.id.radio_two);
		radio_three = ViewHolder.get(convertView, R.id.radio_three);

		final TwoItem twoItem = parentList.get(groupPosition)
				.getList().get(childPosition);

		// The third button starts hidden and is shown only when the item has a third option, so a
		// recycled row that earlier showed three options does not keep it.
		radio_three.setVisibility(View.INVISIBLE);

		// Only the first three option strings are shown; an item with five options still shows
		// three buttons.
		for (int i = 0; i < parentList.get(groupPosition).getList()
				.get(childPosition).getTwo().size(); i++) {
			if (i == 0) {
				radio_one.setText(twoItem.getTwo().get(i));
			} else if (i == 1) {
				radio_two.setText(twoItem.getTwo().get(i));
			} else if (i == 2) {
				radio_three.setVisibility(View.VISIBLE);
				radio_three.setText(twoItem.getTwo().get(i));
			}
		}

		// Replacing the listener before the restore below sends the check events fired by
		// setChecked to the current TwoItem, not to the row this view showed before.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_one:
					twoItem.setCheckId(0);
					break;
				case R.id.radio_two:
					twoItem.setCheckId(1);
					break;
				case R.id.radio_three:
					twoItem.setCheckId(2);
					break;

				}

			}
		});
		// checkId 0, 1 and 2 map to the first, second and third button; any other value leaves the
		// buttons as they are.
		switch (twoItem.getCheckId()) {
		case 0:
			radio_one.setChecked(true);
			radio_two.setChecked(false);
			radio_three.setChecked(false);
			break;
		case 1:
			radio_one.setChecked(false);
			radio_two.setChecked(true);
			radio_three.setChecked(false);
			break;
		case 2:
			radio_one.setChecked(false);
			radio_two.setChecked(false);
			radio_three.setChecked(true);
			break;

		}
		// The item name is shown with a question mark appended.
		text_item.setText(twoItem.getName() + "?");

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
