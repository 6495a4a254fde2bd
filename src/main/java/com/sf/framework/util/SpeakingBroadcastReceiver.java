/*
 * Speaks broadcast text aloud: each receiver instance builds its own TextToSpeech engine on the
 * application context and sets Chinese (China) as its language once initialisation succeeds. On a
 * broadcast with the speaking action it queues the intent's message extra behind any speech
 * already playing.
 */
package com.sf.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.sf.framework.TransitApplication;
import com.sf.itsp.service.task.SpeakingService;
import com.sf.trtms.enterprise.R;

import java.util.Locale;

public class SpeakingBroadcastReceiver extends BroadcastReceiver{
	/** 语音 */
	private TextToSpeech tts = null;

	public SpeakingBroadcastReceiver() {
		super();
		tts = new TextToSpeech(TransitApplication.getInstance(),new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// Initialisation completes asynchronously; a failed init, or missing or
				// unsupported language data, is only logged under the SpeakingService class name
				// and the engine is kept.
				if (status == TextToSpeech.SUCCESS) {
					int r = tts.setLanguage(Locale.CHINA);
					if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED) {
						String tips = TransitApplication.getInstance().getString(R.string.voice_initialize_fail);
						Log.e(SpeakingService.class.toString(), tips);
					}
				} else {
					String tips = TransitApplication.getInstance().getString(R.string.voice_initialize_fail);
					Log.e(SpeakingService.class.toString(), tips);
				}
			}
		});
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.sf.app.trtms.SPEAKING_MESSAGE")) {
			String message = intent.getStringExtra("message");
			// QUEUE_ADD appends instead of interrupting, so messages arriving close together are
			// spoken in order.
			tts.speak(message, TextToSpeech.QUEUE_ADD, null);
		}
	}


}
