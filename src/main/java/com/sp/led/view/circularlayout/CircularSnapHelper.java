/*
 * Snaps a RecyclerView so that the child whose centre is nearest the container centre ends up
 * centred, and reports each new snapped adapter position to a SnapPositionListener. findSnapView
 * picks that child. calculateDistanceToFinalSnap returns the pixel offset that centres it and
 * notifies the listener when the position differs from snappedPosition. On a fling,
 * findTargetSnapPosition divides the fling distance by the average pixels per item, takes the sign
 * from the layout manager's scroll vector toward the last item, and clamps the result to valid
 * positions. OrientationHelpers are cached and rebuilt when a different layout manager is passed.
 */
package com.sp.led.view.circularlayout;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.sp.led.utils.Logger;

public class CircularSnapHelper extends SnapHelper {
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Last position sent to the listener. It starts at NO_POSITION, so the first snap to a real
     * position is reported.
     */
    private int snappedPosition = RecyclerView.NO_POSITION;
    private SnapPositionListener listener;

    public interface SnapPositionListener {
        void onSnapPositionChanged(int position);
    }

    /**
     * Computes an average pixel value to pass a single child.
     *
     * @param layoutManager The LayoutManager associated with the attached
     *                      RecyclerView.
     * @param helper        The relevant {@link OrientationHelper} for the attached LayoutManager.
     * @return A float value that is the average number of pixels needed to scroll by one view in
     * the relevant direction.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        // Returning 1 here and below keeps estimateSnapDistance from dividing by zero.
        if (childCount == 0) {
            return 1f;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        // if we don't have any valid view, return 1
        if (minPosView == null || maxPosView == null) {
            return 1f;
        }

        // Views w/ the min & max posItions are not necessarily the leftmost/rightmost at this point,
        // so get the boundaries from the views themselves.
        int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
        int distance = end - start;
        if (distance == 0) {
            return 1f;
        }
        // Children at positions 2 to 5 that span pixels 0 to 400 give 400 / 4 = 100 pixels per
        // item.
        return 1f * distance / ((maxPos - minPos) + 1);
    }

    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        // The result is positive when the child's centre lies past the container's. A child
        // starting at 300 with width 100 has centre 350; in an unpadded 600-pixel container the
        // centre is 300, giving 50.
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    private int estimateSnapDistance(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        // calculateScrollDistance from SnapHelper gives the fling distance per axis, and the
        // larger magnitude is used. 250 pixels at 100 per item gives round(2.5) = 3.
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }
        int distance = Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];
        return Math.round(distance / distancePerChild);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // An axis the layout manager cannot scroll gets 0.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        // The listener is called here, when the distance is computed, not when the scroll ends.
        // snappedPosition updates only while a listener is set.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) targetView.getLayoutParams();
        int position = params.getViewAdapterPosition();
        Logger.logWithTag("snap", "calculateDistanceToFinalSnap:  out[0]=" + out[0] + "  out[1]=" + out[1]);
        Logger.logWithTag("snap", "position=" + position);
        if (listener != null && snappedPosition != position) {
            snappedPosition = position;
            listener.onSnapPositionChanged(position);
        }
        return out;
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            final int absDistance = Math.abs(childCenter - center);
            // The strict < keeps the earliest child among equally near ones.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when a different layout manager is passed, so a helper never measures an earlier
        // one.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        Log.i("snap", "findSnapView");
        // canScrollVertically() is checked before canScrollHorizontally(), so if both hold the vertical helper is used, and the same
        // preference applies to deltaJump below.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        Log.i("snap", "findTargetSnapPosition");
        // Without a ScrollVectorProvider there is no way to orient the jump, so no fling target is
        // chosen.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
        // get the direction.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        int vDeltaJump = 0;
        int hDeltaJump = 0;
        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump = estimateSnapDistance(layoutManager, getHorizontalHelper(layoutManager),
                    velocityX, 0);
            // When the last item lies toward negative x, a positive velocity moves toward lower
            // positions, so the jump is negated.
            if (vectorForEnd.x < 0) {
                hDeltaJump = -hDeltaJump;
            }
        }
        if (layoutManager.canScrollVertically()) {
            vDeltaJump = estimateSnapDistance(layoutManager, getVerticalHelper(layoutManager),
                    0, velocityY);
            if (vectorForEnd.y < 0) {
                vDeltaJump = -vDeltaJump;
            }
        }

        // Vertical wins when both axes scroll, as in findSnapView. A zero jump returns
        // NO_POSITION, so no fling target is set.
        int deltaJump = layoutManager.canScrollVertically() ? vDeltaJump : hDeltaJump;
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Current 4 with a jump of 3 among 6 items gives 7, which is clamped to 5.
        int targetPos = currentPosition + deltaJump;
        if (targetPos < 0) {
            targetPos = 0;
        }
        final int lastPosition = itemCount - 1;
        if (targetPos > lastPosition) {
            targetPos = lastPosition;
        }
        return targetPos;
    }

    /**
     * Replacing the listener does not reset snappedPosition, so a new listener hears only later
     * changes; null stops notifications.
     */
    public void setSnapPositionListener(SnapPositionListener listener) {
        this.listener = listener;

    }
}
