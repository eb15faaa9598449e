/*
 * Places RecyclerView items on a circle by angle in degrees. Item i has the base angle startOffset
 * + i * angleStep, and scrollOffset is subtracted from it; the result sets each child's position,
 * rotation, scale and, for ColorTarget views, colour saturation. onLayoutChildren measures one
 * child to fix the shared size and origin, precomputes base angles and buffer counts, then calls
 * layoutItems. scrollHorizontallyBy converts pixels to degrees, moves attached children and calls
 * layoutItems to recycle children outside minAngle..maxAngle and add missing positions.
 * attachedItems, shared by both paths, records which wrapped positions have a view.
 */
package com.sp.led.view.circularlayout;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.sp.led.callback.ColorTarget;

public class CircularLayoutManager extends RecyclerView.LayoutManager {

    private static float DEFAULT_ANGLE_STEP = 30;
    private static float SCROLL_FACTOR = 7;
    private static int DIRECTION_REVERSE = 1;
    private static int DIRECTION_FORWARD = 2;

    private int radius;
    private float scrollOffset;
    private int originX;
    private int originY;

    private int childWidth;
    private int childHeight;

    private float angleStep;
    private float scaleFactor;
    private int minAngle;
    private int maxAngle;
    private int startOffset = 0;
    private float maxScaleDistance = 40;

    private int firstBufferCount;
    private int lastBufferCount;

    private SparseBooleanArray attachedItems = new SparseBooleanArray();
    private SparseArray<Float> itemAngles = new SparseArray<>();

    public CircularLayoutManager() {
        this(100);
    }

    public CircularLayoutManager(int radius) {
        this.radius = radius;
        this.scrollOffset = 0;
        this.angleStep = DEFAULT_ANGLE_STEP;
        this.scaleFactor = 2f;
        this.minAngle = -120;
        this.maxAngle = 120;
    }

    /**
     * cos(90 - angle) and sin(90 - angle) put angle 0 straight below the origin, with positive
     * angles to the right: with radius 100, angle 30 gives x 50 and y 86 after the int cast.
     */
    private int calculateX(float angle) {
        return (int) (radius * Math.cos(Math.toRadians(90 - angle)));
    }

    private int calculateY(float angle) {
        return (int) (radius * Math.sin(Math.toRadians(90 - angle)));
    }

    /**
     * Hue and value are kept. Saturation is 0 below scale 1.25 and rises linearly to 1 at scale 2.
     * With the defaults, scale 1.625, reached at 15 degrees, gives saturation 0.5.
     */
    private int adjustColor(float scale, int rawColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(rawColor, hsv);
        hsv[1] = (scale >= 1.25f) ? ((scale - 1.25f) / 0.75f) : 0;
        return Color.HSVToColor(hsv);
    }

    /**
     * Scale falls linearly from scaleFactor at angle 0 to 1 at maxScaleDistance and stays 1 beyond
     * it: with 2 and 40, angle 20 gives 1 + 1 * 0.5 = 1.5.
     */
    private float calculateScale(float angle) {
        float angleFactor = Math.abs(angle) > maxScaleDistance ? maxScaleDistance : Math.abs(angle);
        return 1 + ((scaleFactor - 1) * (1 - angleFactor / maxScaleDistance));
    }

    private void clampScrollOffset() {
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        if (scrollOffset > getMaxScrollOffset()) {
            scrollOffset = getMaxScrollOffset();
        }
    }

    /**
     * Offset 45 with step 30 rounds 1.5 to slot 2. A negative offset gives a negative index, which
     * layoutItems wraps.
     */
    private int getCurrentItemIndex() {
        if (angleStep == 0) return 0;
        return Math.round(scrollOffset / angleStep);
    }

    private int getLayoutWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getMaxScrollOffset() {
        int itemCount = getItemCount();
        return (itemCount-1) * angleStep;
    }

    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutItems(recycler, state, DIRECTION_FORWARD);
    }

    /**
     * The direction comes from child 0's adapter position only: -1 on x when the target is below
     * it, otherwise 1. The method returns null when nothing is attached.
     */
    private PointF computeScrollVector(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        final int currentPosition = getPosition(getChildAt(0));
        final int direction = targetPosition < currentPosition ? -1 : 1;
        return new PointF(direction, 0);
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state, int scrollDirection) {
        if (state.isPreLayout()) {
            return;
        }

        // Walks backwards, so removing a child does not skip the one after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int idx = getPosition(child);
            // Children outside minAngle..maxAngle are removed first and their attachedItems
            // entries cleared so the loop below can add them again later. A child's angle is read
            // back from its rotation, as scrollHorizontallyBy does.
            if (-child.getRotation() > maxAngle || -child.getRotation() < minAngle) {
                attachedItems.put(idx, false);
                removeAndRecycleView(child, recycler);
            }
        }

        int currentIndex = getCurrentItemIndex();

        // With the default angles and step, both buffers are 5, so slots run from currentIndex - 5
        // to currentIndex + 4, because endPos is exclusive.
        int startPos = currentIndex - firstBufferCount;
        int endPos = currentIndex + lastBufferCount;
        int itemCount = getItemCount();

        for (int i = startPos; i < endPos; i++) {
            // wrap the index around so the items form a closed circle
            int pos;
            // With 5 items, slot 7 maps to 2, slot -1 to 4 and slot -5 to 0; the offset == 0 case
            // keeps -5 from giving position 5.
            if (i >= itemCount) {
                pos = i % itemCount;
            } else if (i < 0) {
                int offset = (-i) % itemCount;
                if (offset == 0) {
                    offset = itemCount;
                }
                pos = itemCount - offset;
            } else {
                pos = i;
            }

            // Because attachedItems is keyed by the wrapped position, a position already shown is
            // skipped, so only the first slot reached for it gets a view.
            if (!attachedItems.get(pos)) {
                View viewForPosition = recycler.getViewForPosition(pos);

                measureChildWithMargins(viewForPosition, 0, 0);
                // Reverse scrolls insert at child index 0, and forward scrolls append;
                // computeScrollVector reads child 0.
                if (scrollDirection == DIRECTION_REVERSE) {
                    addView(viewForPosition, 0);
                } else {
                    addView(viewForPosition);
                }

                // A wrapped position sits at the angle of the slot i it fills.
                float angle = itemAngles.get(pos) + (i - pos) * angleStep - scrollOffset;
                // For example, with 5 items, step 30 and offset 0, slot -1 is position 4, so the
                // angle is 120 + (-5) * 30 = -30.
                int dX = calculateX(angle);
                int dY = calculateY(angle);
                // The sign must stay opposite to angle, because scrollHorizontallyBy reads the angle back as
                // -getRotation().
                viewForPosition.setRotation(-angle);
                layoutDecoratedWithMargins(viewForPosition, originX + dX, originY + dY, originX + dX + childWidth, originY + dY + childHeight);
                attachedItems.put(pos, true);

                // Folds the angle into 0..180 as its distance from angle 0: -390 becomes 30 and
                // 300 becomes 60.
                float normalizedAngle = Math.abs(angle % 360);
                if (Math.abs(normalizedAngle)>180) {
                    normalizedAngle = 360-normalizedAngle;
                }

                float scale = calculateScale(normalizedAngle);
                viewForPosition.setScaleX(scale);
                viewForPosition.setScaleY(scale);

                if (viewForPosition instanceof ColorTarget) {
                    ColorTarget colorTarget = (ColorTarget) viewForPosition;
                    colorTarget.setColor(adjustColor(scale, colorTarget.getExpectColor()));
                }
            }

        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 7 scroll pixels make one degree, so dx 70 moves every item by 10 degrees.
        float dAngle = dx / SCROLL_FACTOR;
        scrollOffset += dAngle;
        // Java's % keeps the sign, so 5410 becomes 10 and -5410 becomes -10.
        scrollOffset %= 5400;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child moves from the angle stored in its rotation by dAngle and is then placed,
            // rotated, scaled and recoloured the same way layoutItems handles new views.
            float angle = -child.getRotation() - dAngle;
            int dX = calculateX(angle);
            int dY = calculateY(angle);
            layoutDecoratedWithMargins(child, originX + dX, originY + dY, originX + dX + childWidth, originY + dY + childHeight);
            child.setRotation(-angle);

            float normalizedAngle = Math.abs(angle % 360);

            if (normalizedAngle > 180) {
                normalizedAngle = 360 - normalizedAngle;
            }

            float scale = calculateScale(normalizedAngle);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (child instanceof ColorTarget) {
                ColorTarget colorTarget = (ColorTarget) child;
                colorTarget.setColor(adjustColor(scale, colorTarget.getExpectColor()));
            }
        }

        // This runs after the move, so children now past the angle limits are recycled and newly
        // covered slots are filled.
        layoutItems(recycler, state, dx < 0 ? DIRECTION_REVERSE : DIRECTION_FORWARD);

        // Returning the full dx marks every pixel as consumed, and scrollOffset is not clamped
        // here.
        return dx;
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions outside 0..itemCount-1 and the current offset are ignored. Any other offset is
        // clamped before requestLayout().
        if (position < 0 || position > getItemCount() - 1) return;
        // Position 3 with step 30 gives offset 90. requestLayout then leads to onLayoutChildren,
        // which rebuilds the children at that offset.
        final float newScrollOffset = position * angleStep;
        if (newScrollOffset == scrollOffset) return;
        scrollOffset = newScrollOffset;
        clampScrollOffset();
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, or when state.isPreLayout() holds, the offset is reset and nothing is placed.
        if (getItemCount() <= 0 || state.isPreLayout()) {
            scrollOffset = 0;
            return;
        }

        // Position 0 is measured only to read childWidth and childHeight, which every item then
        // uses. detachAndScrapAttachedViews below scraps it with any older children.
        View scrap = recycler.getViewForPosition(0);
        addView(scrap);
        measureChildWithMargins(scrap, 0, 0);

        childWidth = getDecoratedMeasuredWidth(scrap);
        childHeight = getDecoratedMeasuredHeight(scrap);
        // originX centres an item at angle 0 horizontally; with originY 0, that item's top edge
        // sits radius pixels down.
        originX = (getLayoutWidth() - childWidth) / 2;
        originY = 0;

        float childAngle = startOffset;

        // Base angles are 0, 30, 60 and so on with the defaults. Every position is marked
        // unattached so that layoutItems adds them again after the scrap.
        for (int i = 0; i < getItemCount(); i++) {
            itemAngles.put(i, childAngle);
            attachedItems.put(i, false);
            childAngle += angleStep;
        }

        // A zero step would divide by zero, so 1 is used. Otherwise -120 and 120 with step 30 give
        // 4 + 1 = 5 each.
        if (angleStep == 0) {
            firstBufferCount = 1;
            lastBufferCount = 1;
        } else {
            firstBufferCount = (int) Math.abs(minAngle / angleStep) + 1;
            lastBufferCount = (int) Math.abs(maxAngle / angleStep) + 1;
        }

        detachAndScrapAttachedViews(recycler);
        // Pulls an offset that scrolling left outside 0..(itemCount - 1) * angleStep back into
        // range on each full layout.
        clampScrollOffset();
        fillLayout(recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return computeScrollVector(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // The next onLayoutChildren resets attachedItems and itemAngles for each new position.
        removeAllViews();
        scrollOffset = 0;
    }
}
