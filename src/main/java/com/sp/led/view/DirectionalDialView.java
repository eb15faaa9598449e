/*
 * Draws a dial of two concentric discs centered horizontally, a small padding below the top edge,
 * so most of what shows lies below the center. The outer disc takes currentColor, with a larger
 * shadow while that differs from baseColor. A left or right direction paints one lower quarter of
 * the outer disc with highlightPaint, and highlighting paints both discs. The inner disc is always
 * drawn over the outer one in baseColor, so a direction highlight shows only in the band between
 * the two radii. Setters store state and invalidate, and the center getters return 0 until
 * onMeasure has run.
 */
package com.sp.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.spled.pzse.R;

public class DirectionalDialView extends View {
    private float outerRadius;
    private float innerRadius;
    private float bitmapOffset;
    private Paint fillPaint;
    private float shadowRadius;
    private boolean highlighted;
    private Paint highlightPaint;
    private int currentColor;
    private int gradientColor;

    private int baseColor;
    private float activeShadowRadius;
    private float topPadding;

    enum Direction {
        LEFT, RIGHT, NONE;
    }

    private Direction direction = Direction.NONE;
    private RectF outerBounds;
    private RectF innerBounds;
    private float centerX;
    private float centerY;

    public DirectionalDialView(Context context) {
        super(context);

        initDrawing(context);
    }

    private void initDrawing(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);   // 图形投影
        activeShadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm); // 选中的投影
        topPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);

        baseColor = ContextCompat.getColor(context, R.color.bg_background_color);
        currentColor = baseColor;

        // 外圈画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // shadow layers need software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);

        //阴影角度、半径、间距和颜色。shadowRadius半径为0时，内、外圈都不设置阴影;只有投影半径 != 0时，内or外圈才有投影
        fillPaint.setShadowLayer(shadowRadius, 0, 0, 0x65000000);
        fillPaint.setColor(baseColor);

        // 高亮画笔
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The highlight paint has no shadow layer, so highlights draw flat over the shadowed
        // discs.
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.bg_background_color_dark));

        innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, dm);
        outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205, dm);

        // Example: at density 1 innerRadius is 165px, which gives an offset of about 116.7px.
        bitmapOffset = innerRadius * 0.707f;

        innerBounds = new RectF();
        outerBounds = new RectF();
    }

    /**
     * Returns the outer disc to baseColor, and redraws only if the color had been changed.
     */
    public void restoreBaseColor() {
        if (currentColor != baseColor) {
            currentColor = baseColor;
            invalidate();
        }
    }

    public void clearDirection() {
        direction = Direction.NONE;
        invalidate();
    }

    public void setHighlighted(boolean highlight) {
        highlighted = highlight;
        invalidate();
    }

    public void setDirectionLeft() {
        direction = Direction.LEFT;
        invalidate();
    }

    public void setDirectionRight() {
        direction = Direction.RIGHT;
        invalidate();
    }

    public float getBitmapOffset() {
        return bitmapOffset;
    }

    public float getCentralX() {
        return centerX;
    }

    public float getCentralY() {
        return centerY;
    }

    public int getColor() {
        return currentColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // fillPaint is shared by the outer and inner discs, so each draw sets its color, shader
        // and shadow before use.
        fillPaint.setColor(currentColor);

        // 指定颜色 渐变
        if (currentColor != baseColor) {
            // gradientColor records the color the last shader was built for, and a new shader is
            // built only when currentColor differs from it. Both stops are currentColor, so the
            // shader paints one flat color from the bottom edge to the top.
            if (gradientColor != currentColor) {
                gradientColor = currentColor;
                float cx = centerX, cy = getMeasuredHeight(), cy2 = 0;
                LinearGradient lg = new LinearGradient(cx, cy, cx, cy2, new int[]{currentColor, currentColor}, null, Shader.TileMode.CLAMP);
                fillPaint.setShader(lg);
            }

            // The shadow grows to the active radius, 20dp instead of 10dp, while a non-base color
            // is shown.
            fillPaint.setShadowLayer(activeShadowRadius, 0, 0, 0x65000000);
        }

        canvas.drawArc(outerBounds, 0, 360, true, fillPaint);

        // Canvas angles start at three o'clock and run clockwise, so 90 to 180 is the quarter from
        // the bottom round to the left, and 0 to 90 is the quarter from the right down to the
        // bottom.
        if (direction == Direction.LEFT) {
            canvas.drawArc(outerBounds, 90, 90, true, highlightPaint);
        } else if (direction == Direction.RIGHT) {
            canvas.drawArc(outerBounds, 0, 90, true, highlightPaint);
        }

        if (highlighted) {
            canvas.drawArc(outerBounds, 0, 360, true, highlightPaint);
        }

        // center on top of outer
        fillPaint.setColor(baseColor);
        fillPaint.setShader(null); // 关闭渐变
        // Restoring the base shadow here keeps the inner disc from taking the larger shadow set
        // for a colored outer disc.
        fillPaint.setShadowLayer(shadowRadius, 0, 0, 0x65000000);

        canvas.drawArc(innerBounds, 0, 360, true, fillPaint);

        if (highlighted) {
            canvas.drawArc(innerBounds, 0, 360, true, highlightPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float width = com.sp.led.utils.StringUtils.getSize(widthMeasureSpec);
        centerX = width / 2;
        // Only the measured width is used, and the center sits topPadding below the top edge
        // rather than at mid-height.
        centerY = topPadding;

        // Example: at density 1 a 400px-wide view gives centerX 200 and outer bounds
        // (-5,-197,405,213), so the outer disc runs past the sides and the top.
        innerBounds.set(centerX - innerRadius, centerY - innerRadius,
                centerX + innerRadius, centerY + innerRadius);
        outerBounds.set(centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Setting the same color again does not invalidate.
     */
    public void setColor(int color) {
        if (currentColor != color) {
            currentColor = color;
            invalidate();
        }
    }
}
