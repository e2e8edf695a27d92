/*
 * Implements BaseTitleDialog's hooks: the prompt layout, then in initView the shared tip title, a
 * hidden back control and the given text.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;

/**
 * A popup showing one message, closed with its OK button.
 */
public class NoticeDialog extends BaseTitleDialog {

    private final String text;

    public NoticeDialog(String text) {
        this.text = text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_tip);
        // With the back control hidden, the OK button is the only close path this code sets up. It
        // dismisses without notifying anyone.
        setTitleBackVisible(false);
        ((TextView) findViewById(R.id.tv_tip)).setText(text);
        setViewClickListener(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }
}
