// Stand-in for the iFlytek speech SDK's SpeechConstant: names of the synthesizer's parameters.
package com.iflytek.cloud;

public final class SpeechConstant {

	public static final String VOICE_NAME = "voice_name";
	public static final String SPEED = "speed";
	public static final String VOLUME = "volume";

	private SpeechConstant() {
	}
}
