/*
 * Plays the audio resource named by the "audioResId" extra. If the extra is missing, -1 is passed
 * on to playAudio.
 */
package com.sf.trtms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sf.itsp.util.AudioPlayUtil;

public class MediaPlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioPlayUtil.playAudio(intent.getIntExtra("audioResId", -1));
    }
}
