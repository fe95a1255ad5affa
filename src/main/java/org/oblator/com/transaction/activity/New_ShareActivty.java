/*
 * Shares the intent's "url" and "text" through Share from two button handlers: friend uses mode 0
 * and friendline uses mode 1. Each handler first checks that the sharing app is installed and
 * supported, and each closes the screen afterwards. Any touch that reaches the activity also
 * closes it.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.oblator.com.R;
import org.oblator.com.thirdparty.weixin.Share;
import org.oblator.com.transaction.JJApplication;

/**
 * 分享
 *
 */
public class New_ShareActivty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintest);
		init();
	}
	String url;
	String text;

	@Override
	protected Context getActivity() {
		return this;
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// A missing extra leaves url or text null, and the null is passed on to Share.
		if(intent.getStringExtra("url")!=null)
			url = intent.getStringExtra("url");
		if(intent.getStringExtra("text")!=null)
			text = intent.getStringExtra("text");
		
	}

	@Override
	public void onAction(View view) {

	}

	/**
	 * 页面单击
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every touch event the activity receives closes it and is reported as consumed.
		finish();
		return true;
	}
	
	public void  friend(View view){
		Share share=new Share(getApplicationContext());
		if(share.isWXAppInstalledAndSupported())
		{
			//0是给好友，1是分享给朋友圈
			share.share(0, url, text);
		}else{
			JJApplication.showMessage("请先安装微信在进行分享");
		}
		// Finishes whether the share was started or only the install message was shown.
		finish();
	}
	public void  friendline(View view){
		
		Share share=new Share(getApplicationContext());
		if(share.isWXAppInstalledAndSupported())
		{
			//0是给好友，1是分享给朋友圈
			share.share(1, url, text);
		}else{
			JJApplication.showMessage("请先安装微信在进行分享");
		}
		finish();
	}
	
	
}
