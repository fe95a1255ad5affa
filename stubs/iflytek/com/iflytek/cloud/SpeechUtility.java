// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's start-up with the app's parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/** Starts the (silent) speech service; the "key=value,..." parameters (the app id) are not needed by it. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
