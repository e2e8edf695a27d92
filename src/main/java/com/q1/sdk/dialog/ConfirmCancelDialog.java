/*
 * Two-button message dialog whose confirm and cancel clicks are forwarded to one
 * ConfirmCancelListener. The constructor stores the message and both labels, and initView applies
 * them after wiring the buttons. Each click reads the listener field at click time, so the
 * listener can be set before or after showing. With no listener a click does nothing, and this
 * class never dismisses itself.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;

public class ConfirmCancelDialog extends BaseTitleDialog {

    private String message;
    private String okText;
    private String cancelText;

    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private ConfirmCancelListener listener;

    public ConfirmCancelDialog(String message, String okText, String cancelText) {
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_tip);
        setTitleBackVisible(false);
        setTitleBarVisible(false);

        messageView = findViewById(R.id.tv_tip);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });

        messageView.setText(message);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_cancel;
    }

    /**
     * Changes only the view, not the stored message, and does nothing before initView has found
     * the view; the same holds for the two label setters below.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setOkText(String okText) {
        if (okButton != null) {
            okButton.setText(okText);
        }
    }

    public void setCancelText(String cancelText) {
        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
    }

    public void setOnConfirmAndCancelClickListener(ConfirmCancelListener listener) {
        this.listener = listener;
    }

    public interface ConfirmCancelListener {

        void onConfirm(View view);

        void onCancel(View view);
    }


}
