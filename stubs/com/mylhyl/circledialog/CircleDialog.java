package com.mylhyl.circledialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Stand-in for the com.mylhyl.circledialog CircleDialog library dialog: a modal dialog with a
 * title, a message and a positive and a negative button. A button runs its listener, handed the
 * button's view, and closes the dialog.
 */
public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(FragmentActivity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setText(String text) {
            builder.setMessage(text);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, forward(listener));
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, forward(listener));
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }

        private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
