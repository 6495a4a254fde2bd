/*
 * TextView that shows the time left until a task time, measured against the server clock from
 * DateTimeUtil and redrawn about once a second by a CountDownTimer. Either start method builds and
 * starts the timer. Each tick writes the formatted remaining time, and on finish the registered
 * FinishListener, if any, is told. Cancelling, whether called directly or on detach from the
 * window, stops the timer and blanks the text.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sf.framework.util.DateTimeUtil;

import java.util.Date;

/**
 * 倒计时
 *
 * @explain 根据【服务器时间】和【任务时间】,显示自动倒计时View
 */
public class Countdown extends TextView {
    private FinishListener finishListener;
    private CountDownTimer timer;

    public interface FinishListener {
        void onFinish();
    }

    /**
     * With no timer started yet, this only clears the text.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        this.setText("");
    }

    public void setOnFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    /**
     * Stops the ticks once the view leaves the window, so the timer does not keep setting text on
     * a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelTimer();
    }

    private void notifyFinished() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void startCountdown(Date taskTime) {
        // Remaining time is task time minus server time in milliseconds; e.g. a task 90000 ms
        // ahead gives a 90 s countdown with a tick about every 1000 ms.
        long period = taskTime.getTime() - DateTimeUtil.getServerTimeMillis();

        timer = new CountDownTimer(period, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(DateTimeUtil.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                notifyFinished();
            }
        }.start();
    }

    /**
     * Same as startCountdown, but each tick formats the remaining time with the localized
     * formatter and the given context.
     */
    public void startCountdownWithContext(Date taskTime, final Context context) {
        long period = taskTime.getTime() - DateTimeUtil.getServerTimeMillis();

        timer = new CountDownTimer(period, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(DateTimeUtil.formatDurationLocalized(millisUntilFinished, context));
            }

            @Override
            public void onFinish() {
                notifyFinished();
            }
        }.start();
    }

    public Countdown(Context context) {
        super(context);
    }

    public Countdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Countdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
