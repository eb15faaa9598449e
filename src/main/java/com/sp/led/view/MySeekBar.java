/*
 * Draws a horizontal slider with a progress value from 0 to 100 entirely in onDraw, with no child
 * views. onMeasure takes the track ends from the width, inset by touchSlop on each side, and fixes
 * the height at twice touchSlop. Touches inside the padded track are turned into progress by
 * updateProgressFromX, which also moves the thumb. The listener is told fromUser true for changes
 * made by touch and false for changes made through setProgress.
 */
package com.sp.led.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sp.led.utils.StringUtils;
import com.spled.pzse.R;

public class MySeekBar extends View {

    public interface OnProgressChangeListener{
        void onProgressChanged(boolean fromUser, int progress);
    }

    /**
     * touchSlop (15 dp) both insets the track ends and widens the hit area, and it also sets the
     * view's half-height and the radius of the drag halo.
     */
    private int innerRadius, outerRadius, touchSlop, thumbBitmapRadius;
    private boolean touchActive, dragging;
    private Paint trackPaint, thumbPaint;
    private int trackStart, trackEnd, trackLength;
    private int thumbX, centerY;
    private RectF thumbBounds;
    private int progress;

    private OnProgressChangeListener progressListener;
    private Bitmap thumbBitmap;
    private int trackColor, thumbColor, progressColor;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Accepts x up to touchSlop beyond either end of the track and any y within the view's height.
     */
    private boolean isTouchInside(float x, float y) {
        return (x >= (trackStart - touchSlop)) && (x <= (trackEnd + touchSlop)) &&
                (y >= 0) && (y <= getHeight());
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        trackColor = ContextCompat.getColor(getContext(), R.color.global_background_light);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, // The attribute set to style
                    R.styleable.MySeekBar, // The declare styleable attributes
                    0,
                    0);
            // The thumb must be a bitmap drawable, or the cast throws.
            trackColor = a.getColor(R.styleable.MySeekBar_barTrackColor, ContextCompat.getColor(
                    getContext(), R.color.global_background_light));
            BitmapDrawable drawable = (BitmapDrawable)a.getDrawable(R.styleable.MySeekBar_barThumb);
            if(drawable != null) {
                thumbBitmap = drawable.getBitmap();
            }
            // thumbBitmap stays null when the attribute is absent, which makes onDraw fall back to
            // drawn circles.
            a.recycle(); // Always Recycle after use
        }
        final DisplayMetrics display = getContext().getResources().getDisplayMetrics();
        float trackStrokeWidth = 6f;
        trackStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, trackStrokeWidth, display);
        innerRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, display);
        outerRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, display);
        touchSlop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, display);
        thumbBitmapRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, display);

        progressColor = ContextCompat.getColor(getContext(), R.color.bg_button_color);
        thumbColor = ContextCompat.getColor(getContext(), R.color.main_color_purple);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setColor(progressColor);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);

        thumbBounds = new RectF();
    }

    /**
     * Clamps x to the track and scales it to 0–100, truncating. For example, with trackStart 45
     * and trackLength 990, x = 540 gives 495 * 100 / 990 = 50.
     */
    private void updateProgressFromX(float absoluteX) {
        dragging = true;
        int lastProgress = progress;
        if (absoluteX < trackStart) {
            progress = 0;
        } else if (absoluteX > trackEnd) {
            progress = 100;
        } else {
            progress = (int)((absoluteX - trackStart) * 100D / trackLength);
        }
        progress = progress < 0 ? 0 : progress;
        progress = progress > 100 ? 100 : progress;

        // When the percentage has not changed, no redraw or callback happens, though dragging has
        // already been set.
        if (progress == lastProgress) {
            return;
        }

        // The thumb snaps to the whole-percent position, not to the raw x, so in the example above
        // it lands at 45 + 990 * 0.5 = 540.
        thumbX = (int)(trackStart
                + trackLength * (progress / 100.0));
        invalidate();

        if(progressListener != null) {
            progressListener.onProgressChanged(true, progress);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parent not to intercept on every event, even while disabled, so a scrolling
        // parent cannot take over a horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is cleared each frame and the full track is drawn first, so the progress
        // segment drawn after it covers the part up to thumbX.
        trackPaint.setShader(null);
        trackPaint.setColor(trackColor);
        canvas.drawLine(trackStart, centerY, trackEnd, centerY, trackPaint);

        if(isEnabled()) {
            trackPaint.setColor(progressColor);
            canvas.drawLine(trackStart, centerY, thumbX, centerY, trackPaint);
        }

        boolean needDefaultThumb = true;

        // The bitmap thumb is used only while the view is enabled; when it is disabled the code
        // falls through to the circle thumb in a faded track colour.
        if(thumbBitmap != null) {
            if(isEnabled()) {
                needDefaultThumb = false;
                thumbBounds.set(thumbX - thumbBitmapRadius, centerY - thumbBitmapRadius,
                        thumbX + thumbBitmapRadius, centerY + thumbBitmapRadius);
                canvas.drawBitmap(thumbBitmap, null, thumbBounds, null);
            } else {
                thumbPaint.setColor(trackColor);
                thumbPaint.setAlpha(100);
            }
        } else {
            // The halo shows only when there is no bitmap thumb, while a press or move is active;
            // it uses translucent black with radius touchSlop.
            if (dragging) {
                thumbPaint.setColor(0x20000000);
                canvas.drawCircle(thumbX, centerY, touchSlop, thumbPaint);
            }
            if(isEnabled()) {
                thumbPaint.setColor(thumbColor);
                thumbPaint.setAlpha(50);
            } else {
                thumbPaint.setColor(trackColor);
                thumbPaint.setAlpha(100);
            }
        }
        if(needDefaultThumb) {
            canvas.drawCircle(thumbX, centerY, outerRadius, thumbPaint);
            // Alpha goes back to full here, so the inner circle is solid over the translucent
            // outer ring.
            thumbPaint.setAlpha(255);
            canvas.drawCircle(thumbX, centerY, innerRadius, thumbPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used; the height spec is ignored and the height is always twice
        // touchSlop.
        int width = StringUtils.getMeasureSize(widthMeasureSpec);
        trackStart = touchSlop;
        trackEnd = width - touchSlop;
        trackLength = trackEnd - trackStart;
        thumbX = (int) (trackStart + trackLength * (progress / 100.0));
        // centerY equals touchSlop, which is the vertical middle of the fixed height.
        centerY = trackStart;
        setMeasuredDimension(width, trackStart * 2);
    }

    /**
     * Returns false when disabled, so the view receives no further events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // dragging is cleared on every event and set again only by a hit on press or by
        // updateProgressFromX, which keeps the halo tied to an active touch.
        dragging = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = isTouchInside(x, y);
                dragging = touchActive;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // On release progress is not updated again, and the redraw removes the halo.
                touchActive = dragging = false;
                invalidate();
                break;
            default:
                // Other actions, such as cancel, leave the state unchanged and report only whether
                // a touch is active.
                return touchActive;
        }
        if(touchActive) {
            updateProgressFromX(x);
        }
        return touchActive;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    /**
     * Values outside 0–100 are ignored without notice; a valid value notifies the listener even
     * when it equals the current progress. Before the first measure trackStart and trackLength are
     * 0, but onMeasure recomputes thumbX from progress.
     */
    public void setProgress(int progress) {
        if(progress >= 0 && progress <= 100) {
            this.progress = progress;
            // 同步滑块位置
            thumbX = (int) (trackStart + trackLength * (progress / 100.0));
            invalidate();
            if(progressListener != null) {
                progressListener.onProgressChanged(false, this.progress);
            }
        }
    }
}
