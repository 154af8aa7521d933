/*
 * Draws a hue sweep under a white-to-clear radial fade as a colour wheel. A touch maps its angle
 * to hue and its distance to saturation at full value, marks the spot clamped to the rim, and
 * tells the listeners only on ACTION_UP.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.flask.colorpicker ColorPickerView library widget: a colour wheel, hue around
 * the circle and saturation from the white centre outwards. Touching it selects the colour under
 * the finger; when the finger lifts, the listeners are told the selected colour.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private int selectedColor = Color.WHITE;
    private float markX = -1, markY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.BLACK);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        if (r <= 0) return;
        wheelPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
        whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        canvas.drawCircle(cx, cy, r, whitePaint);
        if (markX >= 0) canvas.drawCircle(markX, markY, 12, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float r = radius();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (r <= 0 || (event.getAction() == MotionEvent.ACTION_DOWN && distance > r)) return false;
        // SweepGradient runs clockwise from the positive x axis, as does atan2 with y downwards.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = (float) Math.min(1.0, distance / r);
        selectedColor = Color.HSVToColor(new float[]{hue, saturation, 1f});
        double k = Math.min(1.0, r / Math.max(distance, 1e-6));
        markX = (float) (getWidth() / 2f + dx * k);
        markY = (float) (getHeight() / 2f + dy * k);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (OnColorChangedListener listener : listeners) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
