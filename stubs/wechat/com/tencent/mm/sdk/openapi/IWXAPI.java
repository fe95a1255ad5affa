// Stand-in for the WeChat open SDK's IWXAPI: the app's link to WeChat (registration, share, pay).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Hands a request to WeChat; true when it was accepted. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer out of the intent that started an entry activity and gives it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
