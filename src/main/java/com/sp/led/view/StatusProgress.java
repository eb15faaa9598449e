/*
 * status decides what onDraw paints. Loading redraws itself every frame to spin the arc. A result
 * status is drawn at fraction, which the result animation runs from 0 to 1 over 500 ms. Both start
 * methods run the same animator, so whether a tick or a cross appears depends only on status,
 * which callers set first.
 */
package com.sp.led.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a turning blue arc while loading, then a green tick or a red cross drawn in
 * by a short animation.
 */
public class StatusProgress extends View {

    public enum LoadStatus {
        Loading, LoadSuccess, LoadFail
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoadStatus status = LoadStatus.Loading;
    /**
     * Written only by the result animator. Until that animator's first frame it keeps its last
     * value, which starts at 0.
     */
    private float fraction;

    public StatusProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setStatus(LoadStatus status) {
        this.status = status;
        invalidate();
    }

    public void startSuccessAnimation(Animator.AnimatorListener listener) {
        startResultAnimation(listener);
    }

    public void startFailAnimation(Animator.AnimatorListener listener) {
        startResultAnimation(listener);
    }

    private void startResultAnimation(Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        // The caller's listener receives the animator's start and end, so it can act once the mark
        // is complete.
        animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Inset by one stroke width so the arc's stroke stays inside the view.
        float inset = paint.getStrokeWidth();
        if (status == LoadStatus.Loading) {
            paint.setColor(0xFF42A5F5);
            // The start angle makes one turn every 1000 ms, at 0.36 degrees per ms, so 250 ms in
            // it is at 90 degrees. The arc spans 270 degrees.
            canvas.drawArc(inset, inset, w - inset, h - inset, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, paint);
            // Requests the next frame, so the arc keeps turning while status is Loading; any other
            // status ends the loop.
            postInvalidateOnAnimation();
        } else if (status == LoadStatus.LoadSuccess) {
            paint.setColor(0xFF66BB6A);
            // The short stroke runs from (0.2, 0.5) to (0.4, 0.7) of the size, and the long one
            // from there up to (0.8, 0.3). Both grow with fraction.
            canvas.drawLine(w * 0.2f, h * 0.5f, w * (0.2f + 0.2f * fraction), h * (0.5f + 0.2f * fraction), paint);
            canvas.drawLine(w * 0.4f, h * 0.7f, w * (0.4f + 0.4f * fraction), h * (0.7f - 0.4f * fraction), paint);
        } else {
            paint.setColor(0xFFEF5350);
            // Both strokes grow diagonally by 0.6 of the size; at fraction 1 they cross corner to
            // corner between 0.2 and 0.8.
            float d = 0.6f * fraction;
            canvas.drawLine(w * 0.2f, h * 0.2f, w * (0.2f + d), h * (0.2f + d), paint);
            canvas.drawLine(w * 0.8f, h * 0.2f, w * (0.8f - d), h * (0.2f + d), paint);
        }
    }
}
