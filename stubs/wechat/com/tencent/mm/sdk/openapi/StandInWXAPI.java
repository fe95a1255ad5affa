// Stand-in for the WeChat app behind the open SDK's IWXAPI: it accepts shares and answers pay requests (unpaid unless PayAnswer.paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayAnswer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * WeChat counts as installed and up to date. A share is accepted as it is. A pay request is answered
 * like the WeChat app does: it starts the app's pay-result activity (package + ".wxapi.WXPayEntryActivity")
 * with the answer in the intent, and handleIntent there turns it into a PayResp. The answer is "cancelled"
 * (errCode -2) unless a test has set PayAnswer.paid.
 */
public class StandInWXAPI implements IWXAPI {

	static final String EXTRA_COMMAND = "standin_wx_command";
	static final String EXTRA_ERR_CODE = "standin_wx_err_code";
	static final String EXTRA_ERR_STR = "standin_wx_err_str";
	static final String EXTRA_TRANSACTION = "standin_wx_transaction";
	static final String EXTRA_PREPAY_ID = "standin_wx_prepay_id";
	static final String EXTRA_EXT_DATA = "standin_wx_ext_data";

	/** The last request accepted by any instance, for tests to look at. */
	public static volatile BaseReq lastRequest;
	/** The app id last registered with any instance, for tests to look at. */
	public static volatile String registeredAppId;

	private final Context context;
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		registeredAppId = appId;
		return true;
	}


	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null || !req.checkArgs()) {
			return false;
		}
		lastRequest = req;
		if (req instanceof PayReq) {
			final Intent intent = payAnswer((PayReq) req);
			// WeChat answers after the caller has returned from sendReq.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
		}
		return true;
	}

	private Intent payAnswer(PayReq req) {
		int errCode = PayAnswer.currentErrCode();
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? "" : "cancelled");
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		intent.putExtra(EXTRA_PREPAY_ID, req.prepayId);
		intent.putExtra(EXTRA_EXT_DATA, req.extData);
		return intent;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) {
			return false;
		}
		if (intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
		resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
		handler.onResp(resp);
		return true;
	}
}
