/*
 * Reuses the shared confirm/cancel layout and sets every text in code. Retry closes the dialog and
 * then asks ServiceLocator's view manager for the startup view, which restarts the flow. Cancel
 * only closes.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.ServiceLocator;

/**
 * A popup for a failed network step: retry starts the login flow again, cancel closes it.
 */
public class RetryDialog extends BaseTitleDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_cancel;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_tip);
        // No back control, so the two buttons are the only exits this code sets up.
        setTitleBackVisible(false);
        ((TextView) findViewById(R.id.tv_tip)).setText(R.string.q1_hint_network);
        Button retryButton = findViewById(R.id.btn_ok);
        // Texts set here replace whatever the shared layout declares for these buttons.
        retryButton.setText(R.string.q1_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the startup view does not open beneath this dialog.
                dismissDialog();
                ServiceLocator.getViewManager().showStartup();
            }
        });
        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.q1_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }
}
