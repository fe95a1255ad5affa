/*
 * Wraps the WeChat SDK for sharing a web page. The constructor creates the API and registers it
 * with Constant.APP_ID, and callers may first check isWXAppInstalledAndSupported. share builds a
 * page message with the app icon as its thumbnail and sends it either to a chat or to the moments
 * feed.
 */
package org.oblator.com.thirdparty.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.oblator.com.R;
import org.oblator.com.util.Constant;

/**
 * 微信分享网页：0 分享给好友，1 分享到朋友圈
 */
public class Share {

	private Context context;
	private IWXAPI api;

	public Share(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, Constant.APP_ID);
		api.registerApp(Constant.APP_ID);
	}

	/** 是否安装了支持分享的微信 **/
	public boolean isWXAppInstalledAndSupported() {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * 分享网页
	 *
	 * @param flag 0 好友，1 朋友圈
	 * @param url  网页地址
	 * @param text 标题及描述
	 */
	public void share(int flag, String url, String text) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The same text serves as both title and description.
		msg.title = text;
		msg.description = text;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		// If the icon cannot be decoded, the message goes out without a thumbnail.
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in ms makes each call's transaction tag distinct, so WeChat's answer
		// can be matched to this share.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any flag other than 0 goes to the timeline; for example, 2 also shares to moments.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
