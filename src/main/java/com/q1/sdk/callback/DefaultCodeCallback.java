/*
 * Handles the reply to a verification-code request and updates the button, input and hint text
 * passed in. Success starts a countdown on the button and puts the returned data into the hint.
 * Failure either turns the hint into a help prompt or shows the message as a toast. mTextView may
 * be null, and each use of it is guarded.
 */
package com.q1.sdk.callback;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.network.CaptchaCountDownTimer;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class DefaultCodeCallback implements InnerCallback<String> {
    private Button mBtnGetcode;
    /**
     * Read from SdkController when the object is built, so init must have set the context before
     * this callback is created.
     */
    public Context mContext = SdkController.getInstance().getContext();

    private EditText mEditCode;
    private TextView mTextView;

    /**
     * Public and replaced by a new timer on every success; this class does not stop an earlier
     * timer.
     */
    public CaptchaCountDownTimer mCountDownTimer;

    public DefaultCodeCallback(Button btnGetCode, EditText editCode, TextView textView) {
        mBtnGetcode = btnGetCode;
        mEditCode = editCode;
        mTextView = textView;
    }

    private void setTextView(String message) {
        if (mTextView != null) {
            mTextView.setText(message);
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Q1LogUtils.d("get code failure:" + message + "errorCode:" + errorCode);
        // A null or empty message shows nothing. A message containing the fixed unbound-phone
        // phrase recolours the hint and shows the help string instead of a toast.
        if (!TextUtils.isEmpty(message)) {
            if (message.contains("未绑定手机")) {
                if (mTextView != null) {
                    mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_bc9600));
                }
                setTextView(ResUtils.getString(R.string.q1_help));
            } else
                Q1ToastUtils.showTips(message);
        }
    }

    @Override
    public void onSuccess(String data, String message) {
        Q1LogUtils.d("get captchas success:" + message);
        // The countdown uses the get-code label and the shared countdown constants from
        // CommConstants.
        mCountDownTimer = new CaptchaCountDownTimer(
                mBtnGetcode, ResUtils.getString(R.string.q1_get_captcha),
                CommConstants.TOTAL_COUNTDOWN_TIME, CommConstants.TOTAL_COUNTDOWN_SECOND);
        mCountDownTimer.start();

        // The data returned on success is appended after a space, then StringUtil.setTextColor
        // styles the whole tip.
        String tip = ResUtils.getString(R.string.q1_send_verification_for_phone) + " " + data;
        if (mTextView != null) {
            mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_888888));
            mTextView.setText(StringUtil.setTextColor(tip));
        }
        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_send_verification_success));
    }
}
