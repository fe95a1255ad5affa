// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: text to speech, here without sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaking makes no sound: on the main looper the listener hears onSpeakBegin, full buffer and
 * speak progress, then onCompleted(null). A new text, or stopSpeaking, ends the one before with
 * an "interrupted" error. Every text given to startSpeaking is kept for tests.
 */
public class SpeechSynthesizer {

	public static final int ERROR_INTERRUPT = 20017;

	private static SpeechSynthesizer synthesizer;
	private static final List<String> SPOKEN = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private SynthesizerListener current;
	private Runnable pending;

	private SpeechSynthesizer() {
	}

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (synthesizer == null) {
			synthesizer = new SpeechSynthesizer();
		}
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	/** Every text spoken since the process started (or since clearSpokenTexts), oldest first. */
	public static List<String> getSpokenTexts() {
		synchronized (SPOKEN) {
			return Collections.unmodifiableList(new ArrayList<String>(SPOKEN));
		}
	}

	public static void clearSpokenTexts() {
		synchronized (SPOKEN) {
			SPOKEN.clear();
		}
	}

	public boolean setParameter(String key, String value) {
		if (key == null) {
			return false;
		}
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		stopSpeaking();
		synchronized (SPOKEN) {
			SPOKEN.add(text);
		}
		current = listener;
		final int length = text == null ? 0 : text.length();
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				current = null;
				if (listener != null) {
					listener.onSpeakBegin();
					listener.onBufferProgress(100, 0, length, null);
					listener.onSpeakProgress(100, 0, length);
					listener.onCompleted(null);
				}
			}
		};
		handler.post(pending);
		return 0;
	}

	public void stopSpeaking() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
			SynthesizerListener stopped = current;
			current = null;
			if (stopped != null) {
				stopped.onCompleted(new SpeechError(ERROR_INTERRUPT, "interrupted"));
			}
		}
	}
}
