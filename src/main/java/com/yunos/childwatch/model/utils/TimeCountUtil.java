package com.yunos.childwatch.model.utils;

import android.os.CountDownTimer;

/**
 * A countdown (e.g. before another verification code may be asked for) that reports each tick and
 * the end to its listener on the main thread.
 */
public class TimeCountUtil extends CountDownTimer {

    public interface ITimeCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final ITimeCountListener listener;

    public TimeCountUtil(long millisInFuture, long countDownInterval, ITimeCountListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
