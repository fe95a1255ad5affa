// Stand-in switch (no WeChat counterpart): the answer the WeChat stand-in gives to every pay request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Payment stays in force: by default every pay request ends unpaid (the user cancelled). Only test
 * code may set {@link #paid} to true, so that the answer is a settled payment.
 */
public final class PayAnswer {

	/** false: errCode -2 (cancelled); true: errCode 0 (paid). Nothing in the app changes it. */
	public static volatile boolean paid = false;

	private PayAnswer() {
	}

	/** The errCode the next pay request is answered with. */
	public static int currentErrCode() {
		return paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
	}
}
