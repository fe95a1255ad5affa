/*
 * Base screen for WeChat payments. Subclasses fill the shared json and then start GetPrepayIdTask.
 * The task's background step turns json into a form map for the backend. Its result step either
 * calls sendPayReq or resets Constant.pay and shows a toast. PrepayInfo is the parsed backend
 * reply; its fields are copied into the PayReq, and Constant values stand in where the reply
 * leaves some out. json is read on the worker thread, so it must be complete before execute is
 * called.
 */
package org.oblator.com.thirdparty.weixin;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.BaseActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 微信支付的父类
 * <p>
 * A screen fills json (what is paid for, by whom, the fee in fen), sets its own Constant.pay code,
 * shows the loading dialog and runs new GetPrepayIdTask(). The task asks the backend to place the
 * WeChat order (POST WebServiceURL + "/wxprepay" with sid, body, number, allnumber, area,
 * total_fee), then hands the signed order the reply carries (appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign) to WeChat as a PayReq. WeChat's answer comes back through
 * wxapi.WXPayEntryActivity, which sets Constant.errCode; the screen reads it in onResume.
 */
public abstract class PayActivity extends BaseActivity {

	/** 支付信息 **/
	protected PayJson json = new PayJson();

	/**
	 * Returns the screen itself, so sendPayReq creates the WeChat API with this Activity as its
	 * context.
	 */
	@Override
	protected Context getActivity() {
		return this;
	}

	/** 支付信息：付款人(或订单)、内容、数量、地区、金额(分) **/
	public static class PayJson {
		private String sid;
		private String body;
		private String number;
		private String allnumber;
		private String area;
		/**
		 * Amount in fen, kept as BigDecimal so a fractional value can be rounded to a whole fen
		 * when sent; for example, 1250.5 is sent as "1251".
		 */
		private BigDecimal total_fee;

		public String getSid() {
			return sid;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getAllnumber() {
			return allnumber;
		}

		public void setAllnumber(String allnumber) {
			this.allnumber = allnumber;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public BigDecimal getTotal_fee() {
			return total_fee;
		}

		public void setTotal_fee(BigDecimal total_fee) {
			this.total_fee = total_fee;
		}
	}

	/** 服务器统一下单后返回的支付参数 **/
	public static class PrepayInfo extends Message {
		private String appid;
		private String partnerid;
		private String prepayid;
		/**
		 * The reply's key is package, which is a Java keyword, so this annotation makes Gson map
		 * it onto packageValue.
		 */
		@SerializedName("package")
		private String packageValue;
		private String noncestr;
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}

	/**
	 * 向服务器下单并调起微信支付，结束时关闭加载框
	 */
	public class GetPrepayIdTask extends AsyncTask<Void, Void, PrepayInfo> {

		public GetPrepayIdTask() {
		}

		@Override
		protected void onPreExecute() {
			// 新的支付开始，清除上一次的支付结果
			Constant.errCode = -1;
		}

		@Override
		protected PrepayInfo doInBackground(Void... params) {
			// Keys match the backend's field names one to one; any field the screen left unset
			// goes in as a null value.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", json.getSid());
			map.put("body", json.getBody());
			map.put("number", json.getNumber());
			map.put("allnumber", json.getAllnumber());
			map.put("area", json.getArea());
			// setScale(0, HALF_UP) then toPlainString gives a whole number with no exponent; for
			// example, 99.5 becomes "100".
			map.put("total_fee", json.getTotal_fee() == null ? null
					: json.getTotal_fee().setScale(0, RoundingMode.HALF_UP).toPlainString());
			// Runs on the worker thread; a null return is treated in onPostExecute as a network
			// failure.
			return WebService.onGetInfo(map, "wxprepay", PrepayInfo.class);
		}

		@Override
		protected void onPostExecute(PrepayInfo result) {
			// Closes the loading dialog before anything else, so it is closed on every outcome,
			// failures included.
			onDismiss();
			// Each of the three failure paths resets Constant.pay to 0: no reply at all shows the
			// network toast, an unsuccessful reply or one without prepayid shows the server's
			// message, and a refused launch shows a fixed text. Success leaves Constant.pay as the
			// screen set it.
			if (result == null) {
				Constant.pay = 0;
				JJApplication.showMessage();
			} else if (!result.isBack() || result.getPrepayid() == null) {
				Constant.pay = 0;
				JJApplication.showMessage(result.getMessage());
			} else if (!sendPayReq(result)) {
				Constant.pay = 0;
				JJApplication.showMessage("微信支付调起失败");
			}
		}
	}

	/** 调起微信支付 **/
	private boolean sendPayReq(PrepayInfo info) {
		// An empty or missing appid falls back to Constant.APP_ID. Partnerid and package fall back
		// only when null, to Constant.MCH_ID and "Sign=WXPay".
		String appId = info.getAppid() == null || info.getAppid().length() == 0
				? Constant.APP_ID : info.getAppid();
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId);
		api.registerApp(appId);
		// Returns false without sending when WeChat is not installed or is too old for this API;
		// onPostExecute reports that as a launch failure.
		if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
			return false;
		}
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = info.getPartnerid() == null ? Constant.MCH_ID : info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.packageValue = info.getPackageValue() == null ? "Sign=WXPay" : info.getPackageValue();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.sign = info.getSign();
		// extData carries the body text, which WeChat hands back with its answer.
		req.extData = json.getBody();
		// true only means WeChat took the request; the payment result arrives later through the
		// entry activity.
		return api.sendReq(req);
	}
}
