package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the com.xiasuhuei321.loadingdialog LoadingDialog library dialog: a spinner with a
 * line of text that stays up until close(). It plays no success or failure animation at its end,
 * so closeSuccessAnim and closeFailedAnim have nothing to turn off, and its spinner has one speed.
 */
public class LoadingDialog {

    public enum Speed {
        SPEED_ONE
    }

    private final Dialog dialog;
    private final TextView text;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
    }

    public LoadingDialog setLoadingText(String loadingText) {
        text.setText(loadingText);
        return this;
    }

    public LoadingDialog setLoadSpeed(Speed speed) {
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void closeSuccessAnim() {
    }

    public void closeFailedAnim() {
    }

    public void close() {
        dialog.dismiss();
    }
}
