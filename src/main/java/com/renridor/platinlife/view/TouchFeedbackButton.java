/*
 * A button that dims while pressed and shows a lower opacity when disabled, both done through
 * setAlpha. Each constructor installs the same touch listener.
 */
package com.renridor.platinlife.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchFeedbackButton extends AppCompatButton {

    public TouchFeedbackButton(Context context) {
        super(context);
        setOnTouchListener(onTouchListener);
    }

    public TouchFeedbackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(onTouchListener);
    }

    public TouchFeedbackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(onTouchListener);
    }

    /**
     * Field initializers run after super() returns and before the rest of the constructor body, so
     * this listener already exists when setOnTouchListener is called.
     */
    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.2f);
            } else {
                // Every action other than down, moves included, schedules a restore to full
                // opacity 100 ms later.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setAlpha(1.0f);
                    }
                }, 100);
            }
            // Returning false leaves the event unconsumed, so the button's own press and click
            // handling still runs.
            return false;
        }
    };

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (b)
            setAlpha(1.0f);
        else
            setAlpha(0.6f);
    }
}
