package com.q1.sdk.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.ServiceLocator;

/**
 * "I have read and agree to the user agreement and privacy policy": the two names open their
 * links, and a tap elsewhere on the text ticks or unticks the agreement box.
 */
public class ProtocolTextView extends TextView {

    private CheckBox checkBox;
    /**
     * Set by a link tap, so the click on the text that follows it leaves the box alone.
     */
    private boolean linkClicked;

    public ProtocolTextView(Context context) {
        this(context, null);
    }

    public ProtocolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.q1_read_and_agree));
        appendLink(text, context.getString(R.string.q1_bc_user_agreement, ""), 0);
        appendLink(text, context.getString(R.string.q1_privacy_policy), 1);
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkClicked) {
                    linkClicked = false;
                } else if (checkBox != null) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    /**
     * @param type the link type ViewManager.openLink opens
     */
    private void appendLink(SpannableStringBuilder text, String name, final int type) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                linkClicked = true;
                ServiceLocator.getViewManager().openLink(type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
