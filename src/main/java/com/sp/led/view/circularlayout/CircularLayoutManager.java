package com.sp.led.view.circularlayout;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g;

import com.sp.led.callback.ColorTarget;

/**
 * Places items on an arc around an origin at the top centre. Each item keeps a fixed angle,
 * scrolling subtracts scrollOffset degrees from all of them, and items nearer 0 degrees are drawn
 * larger and more saturated.
 */
public class CircularLayoutManager extends RecyclerView.p {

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
     * Angle 0 is directly below the origin. With radius 100, angle 0 gives x 0, y 100, and angle
     * 30 gives x 50, y 86 after truncation.
     */
    private int calculateX(float angle) {
        return (int) (radius * Math.cos(Math.toRadians(90 - angle)));
    }

    private int calculateY(float angle) {
        return (int) (radius * Math.sin(Math.toRadians(90 - angle)));
    }

    /**
     * Only saturation changes and it follows scale; hue and value are kept. A scale under 1.25
     * gives saturation 0, and with the default factor the peak scale of 2 gives saturation 1.
     */
    private int adjustColor(float scale, int rawColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(rawColor, hsv);
        hsv[1] = (scale >= 1.25f) ? ((scale - 1.25f) / 0.75f) : 0;
        return Color.HSVToColor(hsv);
    }

    /**
     * Scale falls linearly from scaleFactor at 0 degrees to 1 at maxScaleDistance and beyond. With
     * factor 2 and distance 40, 20 degrees gives 1.5.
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

    private int getCurrentItemIndex() {
        if (angleStep == 0) return 0;
        return Math.round(scrollOffset / angleStep);
    }

    private int getLayoutWidth() {
        return o0() - f0() - e0();
    }

    private float getMaxScrollOffset() {
        int itemCount = Y();
        // With 5 items at 30 degrees, the last item is centred at offset 120.
        return (itemCount-1) * angleStep;
    }

    private void fillLayout(RecyclerView.w recycler, RecyclerView.b0 state) {
        layoutItems(recycler, state, DIRECTION_FORWARD);
    }

    private PointF computeScrollVector(int targetPosition) {
        if (J() == 0) {
            return null;
        }
        final int currentPosition = h0(I(0));
        final int direction = targetPosition < currentPosition ? -1 : 1;
        return new PointF(direction, 0);
    }

    private void layoutItems(RecyclerView.w recycler, RecyclerView.b0 state, int scrollDirection) {
        if (state.e()) {
            return;
        }

        for (int i = 0; i < J(); i++) {
            View child = I(i);
            int idx = h0(child);
            // Children outside minAngle..maxAngle are removed first and their attachedItems
            // entries cleared so the loop below can add them again later.
            if (itemAngles.get(idx) - scrollOffset > maxAngle || itemAngles.get(idx) - scrollOffset < minAngle) {
                attachedItems.put(idx, false);
                o1(child, recycler);
            }
        }

        int currentIndex = getCurrentItemIndex();

        // With the defaults, 120 / 30 + 1 gives 5 buffer items per side. The loop excludes endPos,
        // so it covers 5 positions before the current one and 4 after it.
        int startPos = currentIndex - firstBufferCount;
        int endPos = currentIndex + lastBufferCount;
        int itemCount = Y();

        for (int i = startPos; i < endPos; i++) {
            // wrap the index around so the items form a closed circle
            int pos;
            if (i >= itemCount) {
                pos = i % itemCount;
            } else if (i < 0) {
                // With 10 items, i = -1 gives pos 9. For i = -10 the remainder is 0 and is reset
                // to 10, giving pos 0 rather than 10.
                int offset = (-i) % itemCount;
                if (offset == 0) {
                    offset = itemCount;
                }
                pos = itemCount - offset;
            } else {
                pos = i;
            }

            // Skipping attached positions keeps a position from being added twice.
            if (!attachedItems.get(pos)) {
                View viewForPosition = recycler.o(pos);

                B0(viewForPosition, 0, 0);
                if (scrollDirection == DIRECTION_REVERSE) {
                    e(viewForPosition, 0);
                } else {
                    d(viewForPosition);
                }

                float angle = itemAngles.get(pos) - scrollOffset;
                int dX = calculateX(angle);
                int dY = calculateY(angle);
                // The sign must stay opposite to angle, because y1 reads the angle back as
                // -getRotation().
                viewForPosition.setRotation(-angle);
                z0(viewForPosition, originX + dX, originY + dY, originX + dX + childWidth, originY + dY + childHeight);
                attachedItems.put(pos, true);

                // Folds the angle into 0..180 so scale depends on distance from 0 the short way
                // round. For example, 350 becomes 10.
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
    public boolean k() {
        return true;
    }

    @Override
    public RecyclerView.q D() {
        return new RecyclerView.q(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int y1(int dy, RecyclerView.w recycler, RecyclerView.b0 state) {
        // 7 scroll pixels make one degree, so dy 70 moves every item by 10 degrees.
        float dAngle = dy / SCROLL_FACTOR;
        scrollOffset += dAngle;
        // Java % keeps the sign, so the offset stays strictly between -5400 and 5400. No clamp to
        // the item range happens while scrolling.
        scrollOffset %= 5400;

        for (int i = 0; i < J(); i++) {
            View child = I(i);
            // The new angle comes from each child's own rotation, not itemAngles, so every
            // attached child moves by exactly dAngle.
            float angle = -child.getRotation() - dAngle;
            int dX = calculateX(angle);
            int dY = calculateY(angle);
            z0(child, originX + dX, originY + dY, originX + dX + childWidth, originY + dY + childHeight);
            child.setRotation(-angle);

            float angleParam = Math.abs(angle % 360);

            if (angleParam > 180) {
                angleParam = 360 - angleParam;
            }

            float scale = calculateScale(angleParam);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (child instanceof ColorTarget) {
                ColorTarget colorTarget = (ColorTarget) child;
                colorTarget.setColor(adjustColor(scale, colorTarget.getExpectColor()));
            }
        }

        layoutItems(recycler, state, dy < 0 ? DIRECTION_REVERSE : DIRECTION_FORWARD);

        return dy;
    }

    @Override
    public void z1(int position) {
        // Positions outside 0..itemCount-1 and the current offset are ignored. Any other offset is
        // clamped before v1().
        if (position < 0 || position > Y() - 1) return;
        final float newScrollOffset = position * angleStep;
        if (newScrollOffset == scrollOffset) return;
        scrollOffset = newScrollOffset;
        clampScrollOffset();
        v1();
    }

    @Override
    public void Y0(RecyclerView.w recycler, RecyclerView.b0 state) {
        // With no items, or when state.e() holds, the offset is reset and nothing is placed.
        if (Y() <= 0 || state.e()) {
            scrollOffset = 0;
            return;
        }

        // Only item 0 is measured, and its size is used for every child, so all items are treated
        // as the same size.
        View scrap = recycler.o(0);
        d(scrap);
        B0(scrap, 0, 0);

        childWidth = S(scrap);
        childHeight = R(scrap);
        originX = (getLayoutWidth() - childWidth) / 2;
        originY = 0;

        float childAngle = startOffset;

        // Angles rise by angleStep from startOffset, so with the defaults item 3 sits at 90
        // degrees.
        for (int i = 0; i < Y(); i++) {
            itemAngles.put(i, childAngle);
            attachedItems.put(i, false);
            childAngle += angleStep;
        }

        if (angleStep == 0) {
            firstBufferCount = 1;
            lastBufferCount = 1;
        } else {
            firstBufferCount = (int) Math.abs(minAngle / angleStep) + 1;
            lastBufferCount = (int) Math.abs(maxAngle / angleStep) + 1;
        }

        w(recycler);
        clampScrollOffset();
        fillLayout(recycler, state);
    }

    @Override
    public void M1(RecyclerView recyclerView, RecyclerView.b0 state, int position) {
        RecyclerView.a0 linearSmoothScroller = new g(recyclerView.getContext()) {
            @Override
            public PointF a(int targetPosition) {
                return computeScrollVector(targetPosition);
            }
        };
        linearSmoothScroller.p(position);
        N1(linearSmoothScroller);
    }

    @Override
    public void F0(RecyclerView.h oldAdapter, RecyclerView.h newAdapter) {
        l1();
        scrollOffset = 0;
    }
}
