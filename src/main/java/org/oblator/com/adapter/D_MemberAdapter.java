/*
 * Shows D_Member_Info rows with name, city and a status text whose color depends on its value. A
 * phone icon opens the dialer with the member's number.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.D_Member_Info;

public class D_MemberAdapter extends JJBaseAdapter<D_Member_Info> {

	public D_MemberAdapter(List<D_Member_Info> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		TextView city;
		TextView state;
		ImageView tel;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.d_member, null);
		}
		name = ViewHolder.get(convertView, R.id.name);
		city = ViewHolder.get(convertView, R.id.city);
		state = ViewHolder.get(convertView, R.id.state);
		tel = ViewHolder.get(convertView, R.id.tel);
		final D_Member_Info member = list.get(position);
		name.setText(member.getSname());
		city.setText(member.getScity());
		// Status "在线" or "忙碌中" is drawn in juhongse and any other value in cc. getStype must not
		// be null, since equals is called on it.
		if (member.getStype().equals("在线") || member.getStype().equals("忙碌中")) {
			state.setTextColor(context.getResources().getColor(R.color.juhongse));
		} else {
			state.setTextColor(context.getResources().getColor(R.color.cc));
		}
		state.setText(member.getStype());
		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; no call is placed until
				// the user confirms.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// Whitespace around the stored number is removed before it goes into the tel: URI.
				intent.setData(Uri.parse("tel:" + member.getStel().trim()));
				context.startActivity(intent);
			}
		});
		return convertView;

	}

}
