/*
 * Draws a horizontal hue gradient, rebuilt on each size change, with a white outlined thumb at the
 * current hue. A touch turns its x into a hue from 0 to 360, redraws, and reports the fully
 * saturated, full-brightness colour. A lift also fires the touch-up listener. setColor and
 * restoreColor only move the thumb.
 */
package com.sp.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar of all hues, left to right from red back to red. Dragging on it picks the fully saturated
 * colour under the finger; a disabled pane is faded and ignores touches.
 */
public class ColorPickPane extends View {

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    public interface OnTouchUpListener {
        void onTouchUp();
    }

    /**
     * Seven stops spaced evenly, 60 degrees apart, ending on red again so the bar wraps; x at one
     * sixth of the width is yellow.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private OnColorChangeListener colorChangeListener;
    private OnTouchUpListener touchUpListener;

    public ColorPickPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        // Converts 4 dp to pixels.
        thumbPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient spans the new width; null positions spread the colours evenly.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An alpha of 70 out of 255 fades the disabled bar and thumb to about a quarter.
        int alpha = isEnabled() ? 255 : 70;
        barPaint.setAlpha(alpha);
        thumbPaint.setAlpha(alpha);
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        // Hue 180 on a 600 px bar puts the thumb at x 300. The thumb is a quarter of the height
        // wide and centred on x.
        float x = hue / 360f * getWidth();
        canvas.drawRect(x - getHeight() / 8f, 0, x + getHeight() / 8f, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make the hue a division by zero, so touches are refused until the
        // pane has been laid out.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // Clamped to the last pixel so the hue stays below 360. On a 600 px bar, x 700 becomes
        // 599, which is hue 359.4.
        float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        hue = x * 360f / getWidth();
        invalidate();
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        if (event.getAction() == MotionEvent.ACTION_UP && touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }

    /**
     * Moves the thumb to the colour's hue without telling the listener.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the hue is kept. A grey has hue 0, so it moves the thumb to the red end.
        hue = hsv[0];
        invalidate();
    }

    public void restoreColor(int color) {
        setColor(color);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        this.touchUpListener = listener;
    }
}
