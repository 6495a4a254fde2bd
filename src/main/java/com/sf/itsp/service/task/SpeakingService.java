/*
 * Speaks text messages aloud through one static TextToSpeech engine created when the class loads
 * and shared by every service instance. Callers use startSpeaking, which sends the text as an
 * intent extra, and onStartCommand speaks any non-empty text. onDestroy starts the service again
 * right away.
 */
package com.sf.itsp.service.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.sf.framework.TransitApplication;

import java.util.Locale;

public class SpeakingService extends Service {
    private static TextToSpeech tts = new TextToSpeech(TransitApplication.getInstance(), new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {
            // setLanguage runs only when initialization succeeded, and it can run twice because
            // each comparison calls it again. Any failure is only logged.
            if (status != TextToSpeech.SUCCESS
                    || tts.setLanguage(Locale.CHINA) == TextToSpeech.LANG_MISSING_DATA
                    || tts.setLanguage(Locale.CHINA) == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("SpeakingService", "语音初始化失败！");
            }
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent();
        intent.setClass(this, SpeakingService.class);
        startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, falls back to the default Service return value
        // and speaks nothing.
        if (intent != null) {
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {
                speak(message);
            }
            return START_STICKY;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    public static void startSpeaking(Context context, String message) {
        Intent intent = new Intent(context, SpeakingService.class);
        intent.putExtra("message", message);
        context.startService(intent);
    }

    private void speak(String message) {
        // QUEUE_FLUSH drops whatever is still being spoken, so a new message cuts off the previous
        // one.
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
    }
}
