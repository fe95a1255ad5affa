// Stand-in for the WeChat open SDK's ConstantsAPI: the request/response type codes.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	/** Type of a share request and its response. */
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	/** Type of a pay request and its response. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
