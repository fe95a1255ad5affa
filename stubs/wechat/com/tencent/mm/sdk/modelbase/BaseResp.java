// Stand-in for the WeChat open SDK's BaseResp: the common part of every answer WeChat gives.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	/** 0 done, -1 failed, -2 cancelled by the user. */
	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	/** One of the ConstantsAPI.COMMAND_ codes, the same as the request's. */
	public abstract int getType();
}
