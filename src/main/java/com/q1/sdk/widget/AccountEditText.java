package com.q1.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.q1.sdk.R;

/**
 * The account field of the login screen: the input, a clear button, and an arrow box that opens
 * the saved-account list.
 */
public class AccountEditText extends LinearLayout {

    private final EditText accountEt;
    private final ImageView clearView;
    private final CheckBox checkBox;
    private ClearClickListener clearListener;

    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        accountEt = new EditText(context);
        accountEt.setSingleLine(true);
        accountEt.setBackground(null);
        addView(accountEt, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        clearView = new ImageView(context);
        clearView.setImageResource(R.mipmap.icon_cancal);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
        addView(clearView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.mipmap.icon_dwon);
        addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getAccountEt() {
        return accountEt;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public String getText() {
        return accountEt.getText().toString();
    }

    public void setText(String text) {
        accountEt.setText(text);
    }

    /**
     * Told on each tap of the arrow box.
     */
    public void setMyOnCheckedChangeListener(final CheckedChangeListener listener) {
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckedChanged();
            }
        });
    }

    /**
     * Told after the clear button has emptied the field.
     */
    public void setClearOnClickListener(ClearClickListener listener) {
        this.clearListener = listener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged();
    }

    public interface ClearClickListener {
        void onClear();
    }
}
