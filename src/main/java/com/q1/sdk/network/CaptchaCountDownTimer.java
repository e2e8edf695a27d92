package com.q1.sdk.network;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the "get code" button after a captcha was sent: the button is disabled and shows
 * the seconds left, then is enabled again with its normal text.
 */
public class CaptchaCountDownTimer extends CountDownTimer {

    private final Button mButton;
    private final String mText;

    public CaptchaCountDownTimer(Button button, String text, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}
