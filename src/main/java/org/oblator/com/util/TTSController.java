package org.oblator.com.util;

import android.content.Context;

/**
 * 语音播报控制（全局单例），通过TTSvoice（讯飞）播报
 * <p>
 * getInstance is called from activity field initialisers, before the activity has a base
 * context, so it only keeps the context; init() builds the engine from its application context.
 */
public class TTSController {

	private static TTSController ttsManager;
	private Context mContext;
	private TTSvoice ttSvoice;

	private TTSController(Context context) {
		mContext = context;
	}

	public static synchronized TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	/** 初始化语音合成，只做一次 **/
	public synchronized void init() {
		if (ttSvoice == null) {
			Context context = mContext.getApplicationContext();
			ttSvoice = new TTSvoice(context != null ? context : mContext);
		}
	}

	/** 播报文本 **/
	public void startSpeaking(String text) {
		if (ttSvoice == null) {
			init();
		}
		ttSvoice.voice(text);
	}

	/** 停止播报 **/
	public void stopSpeaking() {
		if (ttSvoice != null) {
			ttSvoice.stopVoice();
		}
	}
}
