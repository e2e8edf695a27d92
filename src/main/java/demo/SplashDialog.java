/*
 * Full-screen dialog styled by R.style.SplashDialog that the user cannot cancel, so only
 * dismissSplash ever removes it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;

import com.kr.xjljh.R;

/**
 * Full-screen splash shown over MainActivity until the game is up.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, R.style.SplashDialog);
        setContentView(R.layout.splash_dialog);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        // JSBridge calls this for every message, so once the dialog is hidden, later calls do
        // nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
