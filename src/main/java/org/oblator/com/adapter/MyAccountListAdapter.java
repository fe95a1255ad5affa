/*
 * Binds a list of AccountInfo records to rows of the accountlist layout for an Android list view,
 * one record per row. getView inflates a row only when no recycled view is given. It then looks up
 * the four child views and fills them from the record at that position: the start time, a
 * start-address line, and an income line plus icon chosen by the record's dtype.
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
import org.oblator.com.entity.AccountInfo;

/**
 * 我的财务适配
 *
 */
public class MyAccountListAdapter extends BaseAdapter {
	private Context context;
	private List<AccountInfo> result;
	/**
	 * These view fields are reassigned on every getView call, so between calls they refer only to
	 * the row bound most recently.
	 */
	TextView time,chufadi,benyueshouru;
	ImageView img;

	public MyAccountListAdapter(Context context, List<AccountInfo> result) {
		this.context = context;
		// The list is stored by reference, so getCount and getView always read its current
		// contents.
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
		
		
		// A row is inflated only when the list has no view to recycle; either way its children are
		// looked up again below.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.accountlist, null);
		}else{
		 convertView.getTag();
		}
		
		img = (ImageView)convertView.findViewById(R.id.imgid);
		time = (TextView)convertView.findViewById(R.id.timeid);
		chufadi = (TextView)convertView.findViewById(R.id.setoutid);
		benyueshouru = (TextView)convertView.findViewById(R.id.incomeid);
		
		AccountInfo info = result.get(position);
		time.setText(info.getStarttime());
		chufadi.setText("订单【"+info.getStartaddr()+"】出发");
		
		// dtype is compared as a string; for any value other than "1" or "2" neither branch runs,
		// so a recycled row keeps its previous income text and icon, and a null dtype throws
		// NullPointerException.
		if (info.getDtype().equals("1")){//   1=我完成了  2=我派出了
			benyueshouru.setText("自完成+"+info.getDmoney()+"元");
			img.setBackgroundResource(R.drawable.ico_paichu);
		}else if (info.getDtype().equals("2")){
			benyueshouru.setText("派出+"+info.getDmoney()+"元");
			img.setBackgroundResource(R.drawable.ico_img);
		}
			
		
		return convertView;
	}

}
