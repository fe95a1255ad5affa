// Stand-in for the WeChat open SDK's BaseReq: the common part of every request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Free text the caller uses to match the answer to its request; it comes back in BaseResp. */
	public String transaction;
	public String openId;

	/** One of the ConstantsAPI.COMMAND_ codes. */
	public abstract int getType();

	public boolean checkArgs() {
		return true;
	}
}
