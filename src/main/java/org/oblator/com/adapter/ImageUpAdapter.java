/*
 * Binds Accident entries into the list_item layout, showing the declare text on the left and the
 * selected text on the right. An icon reflects the entry's state.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.Accident;

public class ImageUpAdapter extends JJBaseAdapter<Accident> {

	public ImageUpAdapter(List<Accident> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		TextView right_text;
		ImageView rightImage;
		final Accident accident = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		}
		textView = ViewHolder.get(convertView, R.id.text_view);
		rightImage = ViewHolder.get(convertView, R.id.right_image);
		right_text = ViewHolder.get(convertView, R.id.text_right);
		textView.setText(accident.getDeclare());
		right_text.setText(accident.getSelected());

		// A true state shows biaozhi_3, a false one shows daoxiangimg; the image is set on every
		// bind, so a recycled row never keeps the old icon.
		rightImage.setImageResource(accident.isState() ? R.drawable.biaozhi_3 : R.drawable.daoxiangimg);
		// The filled-in convertView is passed on to JJBaseAdapter.getView, and whatever that
		// returns becomes the row.
		return super.getView(position, convertView, parent);
	}

}
