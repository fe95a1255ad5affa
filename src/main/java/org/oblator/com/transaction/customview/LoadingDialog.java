/*
 * Small loading indicator built on an AlertDialog with the tb_progress layout. The dialog is
 * created in the constructor and reused across show calls. show(boolean) only displays the layout,
 * while show(boolean, String) also reveals and fills the loading text view. Neither dismiss nor
 * cancel clears ad, so the same instance can be shown again.
 */
package org.oblator.com.transaction.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.oblator.com.R;

public class LoadingDialog {
	private AlertDialog ad;
	private Context context;
	public TextView textLoading;

	public LoadingDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		this.context = context;
	}

	public void show(boolean canBack) {
		if (ad != null) {
			ad.setCanceledOnTouchOutside(canBack);
			ad.show();
			// Content is set after show(), because AlertDialog builds its own content on first
			// show.
			ad.setContentView(R.layout.tb_progress);
		}
	}
	/**
	 * The layout is inflated when ad is null. textLoading is taken from the content set after
	 * show(), as in show(boolean).
	 */
	public void show(boolean canBack,String text) {
		if (ad == null ) {
			ad = new AlertDialog.Builder(context).create();
			LayoutInflater mInflater = LayoutInflater.from(context);
			View linearlayout = mInflater.inflate(R.layout.tb_progress, null);
			ad.setContentView(linearlayout);
			textLoading = (TextView) linearlayout.findViewById(R.id.loading);
		}
		ad.setCanceledOnTouchOutside(canBack);
		ad.show();
		ad.setContentView(R.layout.tb_progress);
		textLoading = (TextView) ad.findViewById(R.id.loading);
		textLoading.setVisibility(View.VISIBLE);
		textLoading.setText(text);
	}
	public void dismiss() {
		if (ad != null) {
			try {
				ad.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public void cancel()
	{
		if(ad!=null)
		{
			ad.cancel();
		}
	}
}
