package com.q1.sdk.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A password field with a box that shows or hides the password.
 */
public class PasswordEditText extends LinearLayout {

    /**
     * Passwords are 6 to 16 characters.
     */
    private static final int MAX_LENGTH = 16;

    private final EditText passwordEt;
    private final CheckBox showBox;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        passwordEt = new EditText(context);
        passwordEt.setSingleLine(true);
        passwordEt.setBackground(null);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordEt, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        showBox = new CheckBox(context);
        showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int variation = isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD;
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | variation);
                passwordEt.setSelection(passwordEt.getText().length());
            }
        });
        addView(showBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getPasswordEt() {
        return passwordEt;
    }

    public String getText() {
        return passwordEt.getText().toString();
    }

    public void setText(String text) {
        passwordEt.setText(text);
    }

    public void setHint(String hint) {
        passwordEt.setHint(hint);
    }

    /**
     * The register form: the show-password box starts ticked, so the new password is visible.
     */
    public void initStyle() {
        initInput();
        showBox.setChecked(true);
    }

    /**
     * A new password: at most 16 characters.
     */
    public void initInput() {
        passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    public void setOnFocusListener(final OnFocusListener listener) {
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChanged(hasFocus);
            }
        });
    }

    public interface OnFocusListener {
        void onFocusChanged(boolean hasFocus);
    }
}
