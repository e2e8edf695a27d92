/*
 * Reset-password problem screen whose go button opens ViewManager link 2. Under SDK config
 * environment ids 5, 6 or 7 the button is removed and a fixed contact text is shown instead.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.ServiceLocator;

public class EncounterProblemsDialog extends BaseDialog {
    @Override
    protected void initView() {
        setTitleRes(R.string.q1_reset_password);
        setTitleCloseVisible(false);
        setTitleBarVisible(true);

        Button goBtn = findViewById(R.id.btn_go);
        TextView descTv = findViewById(R.id.tv_desc);

        int envId = SdkController.getInstance().getSdkConfig().getEnvironment();
        // The environment is read once, when the view is built; in the hidden-button branch no
        // click listener is set.
        if (envId == 5 || envId == 6 || envId == 7) {
            // 这些环境下隐藏找回按钮，提示联系客服
            goBtn.setVisibility(View.GONE);
            descTv.setText("该账号没有绑定安全手机，无法在此找回，请联系客服处理: 0000-00000000");
        } else {
            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceLocator.getViewManager().openLink(2);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_encounter_preblems;
    }
}
