/*
 * Plays queued audio resources one after another on a background thread. Each start command
 * appends a resource id to a synchronized list and posts an empty message to a handler bound to a
 * HandlerThread looper. The handler starts playback only when nothing is playing. Each completion
 * either plays the next queued id or releases the player and passes the latest start id to
 * AudioPlayUtil.stopAudioService. The playing flag, the list and the current player are shared
 * between the start path and the handler thread.
 */
package com.sf.itsp.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.common.collect.Lists;
import com.sf.app.library.logger.Logger2;
import com.sf.itsp.util.AudioPlayUtil;

import java.util.Collections;
import java.util.List;

public class MediaPlayerService extends Service {
    private MediaPlayer mediaPlayer;
    private AudioPlayHandler playHandler;
    private boolean playing;
    private Looper looper;
    private int startId;
    private List<Integer> audioResIds = Collections.synchronizedList(Lists.<Integer>newArrayList());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (audioResIds) {
            this.startId = startId;
            // A start intent without the audioResId extra queues 0. startId is overwritten on
            // every start, so the stop call made when the queue drains carries the newest id.
            audioResIds.add(intent.getIntExtra("audioResId", 0));
        }
        Message msg = playHandler.obtainMessage();
        playHandler.sendMessage(msg);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        looper.quit();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        playing = false;
        HandlerThread handlerThread = new HandlerThread("AudioPlayerService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getLooper waits until the thread has prepared its looper, so the handler can be built
        // right after start().
        looper = handlerThread.getLooper();
        playHandler = new AudioPlayHandler(looper);
    }

    private final class AudioPlayHandler extends Handler {

        public AudioPlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // A message that arrives while a clip plays does nothing; its id stays queued for
                // the completion listener. Example: ids A then B arrive quickly. The first message
                // plays A, the second sees playing true, and A's completion removes and plays B.
                if (!playing) {
                    playing = true;
                    playNext();
                }
            } catch (Exception e) {
                playing = false;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                Logger2.error(e);
            }
        }

        private void playNext() {
            mediaPlayer = MediaPlayer.create(MediaPlayerService.this, audioResIds.remove(0));

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (audioResIds) {
                        if (audioResIds.isEmpty()) {
                            mediaPlayer.release();
                            playing = false;
                            AudioPlayUtil.stopAudioService(MediaPlayerService.this, startId);
                        } else {
                            mediaPlayer.release();
                            playNext();
                        }
                    }
                }
            });
            mediaPlayer.start();
        }
    }
}
