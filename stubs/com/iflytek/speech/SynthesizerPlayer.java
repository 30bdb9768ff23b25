/*
 * Stand-in for the cloud speech service's player (not the real SDK): hands the text to the
 * platform's TextToSpeech, with the voice, speed and volume set where the platform can, and tells
 * the listener when playing begins and ends.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SynthesizerPlayer implements TextToSpeech.OnInitListener {

	/** The service's normal speed on its 0-100 scale. */
	private static final float NORMAL_SPEED = 50f;

	private final TextToSpeech textToSpeech;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private boolean ready;

	private String pendingText;

	private Locale locale = Locale.CHINA;

	private float volume = 1f;

	private SynthesizerPlayerListener listener;

	private SynthesizerPlayer(Context context) {
		textToSpeech = new TextToSpeech(context, this);
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer(context);
	}

	public void setSpeed(int speed) {
		textToSpeech.setSpeechRate(speed / NORMAL_SPEED);
	}

	/** Names starting with "vix" are the service's Cantonese voices. */
	public void setVoiceName(String voiceName) {
		locale = voiceName.startsWith("vix") ? new Locale("zh", "HK") : Locale.CHINA;
	}

	public void setVolume(int volume) {
		this.volume = volume / 100f;
	}

	public int getDownflowBytes(boolean reset) {
		return 0;
	}

	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		this.listener = listener;
		textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				onMain(new Runnable() {
					@Override
					public void run() {
						SynthesizerPlayer.this.listener.onPlayBegin();
					}
				});
			}

			@Override
			public void onDone(String utteranceId) {
				end(null);
			}

			@Override
			public void onError(String utteranceId) {
				end(new SpeechError("speech failed"));
			}
		});
		if (ready) {
			speak(text);
		} else {
			pendingText = text;
		}
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			if (pendingText != null) {
				pendingText = null;
				end(new SpeechError("no speech engine"));
			}
			return;
		}
		ready = true;
		textToSpeech.setLanguage(locale);
		if (pendingText != null) {
			speak(pendingText);
			pendingText = null;
		}
	}

	public void cancel() {
		pendingText = null;
		textToSpeech.stop();
		textToSpeech.shutdown();
	}

	private void speak(String text) {
		Bundle params = new Bundle();
		params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
		textToSpeech.setLanguage(locale);
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, "msc");
	}

	private void end(final SpeechError error) {
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onEnd(error);
			}
		});
	}

	private void onMain(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
