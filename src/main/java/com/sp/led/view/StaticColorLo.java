/*
 * Lays out seven round color swatches as one centered row of equal squares and tracks which one is
 * selected. Each child gets its palette color by position and a click listener that holds that
 * position. A click on a different swatch clears the previous selection, marks the new one and
 * reports the view, position and color. onMeasure sizes the squares to fill the width and makes
 * the group one square tall, and onLayout then centers the row horizontally.
 */
package com.sp.led.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.sp.led.utils.StringUtils;

public class StaticColorLo extends ViewGroup {
    /**
     * Index of the selected child, or -1 when none is selected. It serves as both a child index
     * and a palette index.
     */
    private int selectedIndex = -1;
    private OnItemClickListener itemClickListener;
    private int itemSize;
    private float itemSpacing;

    // 顺次 红 绿 蓝 黄 紫 青 白
    private final static int[] palette = {
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.YELLOW,
            Color.MAGENTA,
            Color.CYAN,
            Color.WHITE
    };

    public StaticColorLo(Context context, AttributeSet attrs) {
        super(context, attrs);

        initChildren(context);
    }

    private void initChildren(Context context) {
        addView(new ColorDotView(context));
        addView(new ColorDotView(context));
        addView(new ColorDotView(context));
        addView(new ColorDotView(context));
        addView(new ColorDotView(context));
        addView(new ColorDotView(context));
        addView(new ColorDotView(context));

        itemSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, context.getResources().getDisplayMetrics());

        bindChildren();
    }

    private void bindChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // palette is indexed by child position, so the group must hold no more children than
            // the palette has entries. On a ColorDotView this call sets the fill color.
            child.setBackgroundColor(palette[i]);

            // Event
            child.setOnClickListener(new ColorClickListener(i));
        }
    }

    /**
     * Clears without calling the item listener.
     */
    public void clearSelection() {
        if (-1 == selectedIndex) return;

        View childView = getChildAt(selectedIndex);
        childView.setSelected(false);
        selectedIndex = -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int paddingTop = getPaddingTop();

        // padding属性
        int horizontalPadding = paddingStart + paddingEnd;
        int childCount = getChildCount();

        // 重要：居中
        int leftSpacing = (int) ((viewWidth - (itemSize * childCount + itemSpacing * (childCount - 1)) - horizontalPadding) / 2.0f);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            int childLeft = (int) (paddingStart + leftSpacing + i * (itemSize + itemSpacing));
            // The group is itemSize tall, so this offset works out to the top padding alone.
            int childTop = (viewHeight - h) / 2 + paddingTop;

            child.layout(childLeft, childTop, childLeft + w, childTop + h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is taken from the width spec, and the height spec is not read.
        widthMeasureSpec = StringUtils.getSize(widthMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        int maxFillWidth = widthMeasureSpec - horizontalPadding; // 减去水平方向的padding属性
        int childCount = getChildCount();

        // Example: a 720px width with no padding and 2px spacing (1dp at density 2) gives
        // floor((720 - 12) / 7) = 101. The row then spans 7*101 + 12 = 719px, and onLayout's left
        // offset is (720 - 719) / 2 = 0.5, cast to 0.
        itemSize = (int) Math.floor((maxFillWidth - itemSpacing * (childCount - 1)) / childCount);

        // 保持等同的宽高尺寸
        int childMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childMeasureSpec, childMeasureSpec);
        }

        // The height is a single square and does not include top or bottom padding.
        setMeasuredDimension(widthMeasureSpec, itemSize);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int color);
    }

    private class ColorClickListener implements View.OnClickListener {
        private int index;

        ColorClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // A click on the swatch that is already selected does nothing and does not call the
            // listener.
            if (selectedIndex != index) {
                if (-1 != selectedIndex) {
                    View before = getChildAt(selectedIndex);
                    before.setSelected(false);
                }
                v.setSelected(true);
                selectedIndex = index;

                if (null != itemClickListener) {
                    itemClickListener.onItemClick(v, index, palette[index]);
                }
            }
        }
    }
}
