/*
 * Shows the user agreement and privacy policy with agree and refuse buttons. Each button closes
 * the dialog, then saves whether the channel policy should be shown again (false after agreeing,
 * true after refusing), and then notifies the callback when one was given.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class PrivacyPolicyDialog extends BaseDialog {

    private PrivacyPolicyCallback callback;

    public PrivacyPolicyDialog(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_user_agreement_privacy_policy);
        setTitleCloseVisible(false);

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
                Q1SpUtils.saveShouldShowChannelPriPolicy(false);
                if (callback != null) {
                    callback.onAgreed();
                }
            }
        });

        findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
                Q1SpUtils.saveShouldShowChannelPriPolicy(true);
                if (callback != null) {
                    callback.onRefused();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at runtime through ResUtils, not through a generated
        // R.layout field.
        return ResUtils.getLayout("dialog_privacy_policy");
    }
}
