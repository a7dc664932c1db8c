/*
 * A text button for requesting an SMS code. A click is passed to the caller's listener only while
 * no countdown is running. Once the code is sent, the caller starts a 60-second countdown, and the
 * button shows the seconds left until the countdown ends or stopCountDown resets it.
 */
package com.dordadex.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 获取短信验证码按钮：点击交给调用方发送验证码，发送成功后由调用方 startCountdown 开始倒计时，
 * 倒计时期间不可点击，stopCountDown 恢复初始状态
 */
public class GetYzmButtonView extends TextView {

    private static final String IDLE_TEXT = "获取验证码";
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private View.OnClickListener getYZMClickListener;
    private CountDownTimer countDownTimer;

    public GetYzmButtonView(Context context) {
        this(context, null);
    }

    public GetYzmButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(IDLE_TEXT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null timer means a countdown is running, and the click is not passed on.
                if (countDownTimer == null && getYZMClickListener != null) {
                    getYZMClickListener.onClick(v);
                }
            }
        });
    }

    public void setGetYZMClickListener(View.OnClickListener getYZMClickListener) {
        this.getYZMClickListener = getYZMClickListener;
    }

    public void startCountdown() {
        // Cancelling any running timer first keeps two timers from updating the text at once.
        stopCountDown();
        setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining milliseconds up: 59400 ms shows 60s, and 400 ms
                // still shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the field lets clicks reach the listener again.
                countDownTimer = null;
                setEnabled(true);
                setText(IDLE_TEXT);
            }
        };
        countDownTimer.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setEnabled(true);
        setText(IDLE_TEXT);
    }
}
