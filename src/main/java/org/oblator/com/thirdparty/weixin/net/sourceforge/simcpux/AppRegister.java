/*
 * Receives a broadcast, creates a WeChat SDK API handle for the receiving context, and registers
 * the app id held in Constant with that handle.
 */
package org.oblator.com.thirdparty.weixin.net.sourceforge.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.oblator.com.util.Constant;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(Constant.APP_ID);
	}
}
