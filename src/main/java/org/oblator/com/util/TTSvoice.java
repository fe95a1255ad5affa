/*
 * Wraps a speech synthesizer: the constructor registers the app with the speech library, creates
 * the synthesizer and sets voice, speed and volume, after which voice speaks text and stopVoice
 * stops it. Every listener callback is empty, so playback events are ignored.
 */
package org.oblator.com.util;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class TTSvoice {

	// 语音合成对象
	public SpeechSynthesizer mTts;
	private Context mContext;

	public TTSvoice(Context context) {
		mContext = context;
		SpeechUtility.createUtility(mContext, "appid=YOUR_APP_ID");
		// 1.创建SpeechSynthesizer对象, 第二个参数： 本地合成时传InitListener
		mTts = SpeechSynthesizer.createSynthesizer(mContext, null);

		// 2.合成参数设置
		mTts.setParameter("voice_name", "vixy"); // 设置发音人
		mTts.setParameter("speed", "50");// 设置语速
		mTts.setParameter("volume", "40");// 设置音量，范围 0~100

	}

	/**
	 * 播报文本 content ：播报内容
	 */
	public void voice(String content) {
		// Appending "" turns a null content into the text null instead of passing null on.
		mTts.startSpeaking(content+"", mSynListener);
	}

	// 合成监听器
	SynthesizerListener mSynListener = new SynthesizerListener() {
		// 会话结束回调接口，没有错误时，error为null
		public void onCompleted(SpeechError error) {
		}

		// 缓冲进度回调
		// percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在
		// 文本中结束位置，info为附加信息。
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		// 开始播放
		public void onSpeakBegin() {
		}

		// 暂停播放
		public void onSpeakPaused() {
		}

		// 播放进度回调
		// percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		// 恢复播放回调接口
		public void onSpeakResumed() {
		}

		// 会话事件回调接口
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	public void stopVoice() {
		// mTts is public, so other code can set it to null; the check guards that case.
		if (mTts != null) {
			mTts.stopSpeaking();
		}
	}

}
