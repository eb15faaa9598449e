/*
 * Draws one round color swatch that fills its measured box minus a fixed inset, with an optional
 * light ring when selected and a grey edge when the fill is white. setColor stores the color in
 * fillPaint and requests a redraw, and setBackgroundColor is routed to it. onMeasure must run
 * before onDraw, because it sets the circle bounds that every draw uses.
 */
package com.sp.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.sp.led.utils.StringUtils;

public class ColorDotView extends View {
    private Paint selectionPaint;
    private Paint fillPaint;
    /**
     * Kept locally: setSelected below writes it without calling the View implementation, so it
     * drives only the ring drawn in onDraw.
     */
    private boolean selected = false;
    private int color = Color.RED;
    private Paint ringPaint;
    private float ringStrokeWidth;
    private RectF arcBounds;
    private float selectionStrokeWidth;
    private RectF strokeBounds;

    public ColorDotView(Context context) {
        super(context);

        initPaints();
    }

    private void initPaints() {
        // The 5dp inset leaves room for the selection stroke, which is centered on the circle
        // edge. Its outer half falls in this inset, and the fill drawn afterwards covers its inner
        // half.
        selectionStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getContext().getResources().getDisplayMetrics());
        ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getContext().getResources().getDisplayMetrics());

        arcBounds = new RectF();
        strokeBounds = new RectF();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(0xFFEDEDED);
        selectionPaint.setStrokeWidth(selectionStrokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFDFDFDF);
        ringPaint.setStrokeWidth(ringStrokeWidth);
    }

    public int getColor() {
        return this.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both rings are drawn before the fill, so the fill hides their inner halves and only the
        // outer part of each stroke shows.
        if (selected) {
            // float startAngle, float sweepAngle, boolean useCenter
            canvas.drawArc(arcBounds, 0, 360, false, selectionPaint);
        }

        // 圆外环
        if (Color.WHITE == fillPaint.getColor()) {
            // Only a white fill gets this grey edge.
            canvas.drawArc(arcBounds, 0, 360, false, ringPaint); // 封闭
        }

        // 图形填充
        canvas.drawArc(arcBounds, 0, 360, true, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthMeasureSpec = StringUtils.getSize(widthMeasureSpec);
        heightMeasureSpec = StringUtils.getSize(heightMeasureSpec);

        // 圆 填充
        float width = widthMeasureSpec, height = heightMeasureSpec;
        // Example: a 100px box with a 10px inset (5dp at density 2) gives arcBounds (10,10,90,90),
        // an 80px circle, and the 10px selection stroke then spans 5px to 95px.
        arcBounds.set(selectionStrokeWidth, selectionStrokeWidth,
                width - selectionStrokeWidth, height - selectionStrokeWidth);   // 跟随界面设置的矩形

        // 圆 外环
        strokeBounds.set(selectionStrokeWidth / 2, selectionStrokeWidth / 2,
                width - selectionStrokeWidth / 2, height - selectionStrokeWidth / 2);
    }

    @Override
    public void setBackgroundColor(int color) {
        setColor(color);
    }

    public void setColor(int newColor) {
        color = newColor;
        fillPaint.setColor(color);

        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
