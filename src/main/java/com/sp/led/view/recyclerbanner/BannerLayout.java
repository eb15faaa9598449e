/*
 * Wraps a horizontal RecyclerView with a PagerSnapHelper, so each scroll ends on a single card.
 * currentPosition tracks the card shown. It is moved by hand scrolls, by selectPosition and by the
 * auto-play Runnable, which re-posts itself on a main-thread Handler. The listener hears only when
 * a scroll stops while auto play is off and the snapped card differs from currentPosition.
 */
package com.sp.led.view.recyclerbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sideways list of mode cards, one card a page, snapping to the nearest card. Settling on another
 * card by hand tells the listener; auto play steps through the cards until it is switched off or
 * the host stops.
 */
public class BannerLayout extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private static final long AUTO_PLAY_INTERVAL = 2000;
    private static final long AUTO_PLAY_PAUSE = 600;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Bound to the main looper, so auto steps run on the UI thread, where the list may be
     * scrolled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoStep = new Runnable() {
        @Override
        public void run() {
            // With no adapter or no items, the step is skipped, but the next one is still
            // scheduled.
            int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                // Wraps around to the first card: with 5 cards, position 4 steps to 0.
                currentPosition = (currentPosition + 1) % count;
                recyclerView.smoothScrollToPosition(currentPosition);
            }
            // Re-posts itself every time, so stepping goes on until removeCallbacks in
            // setStripAutoPlay or onHostStop.
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };
    private int currentPosition;
    private boolean autoPlaying;
    private OnItemSelectedListener listener;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Children without their own layout params fill the list, so one card takes the
                // whole view.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper ends each fling or drag on the nearest card; the idle state that follows
        // is where the selection is read.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Auto scrolls also end in the idle state; the autoPlaying check keeps them from
                // reporting a selection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !autoPlaying) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    // findSnapView can return null, for example when nothing is laid out.
                    int position = snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
                    // Settling back on the same card sends nothing.
                    if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                        currentPosition = position;
                        if (listener != null) {
                            listener.onItemSelected(position);
                        }
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the card without telling the listener.
     */
    public void selectPosition(int position) {
        // Updating currentPosition also makes the next auto step continue from this card.
        currentPosition = position;
        recyclerView.scrollToPosition(position);
    }

    /**
     * now starts stepping at once; otherwise the first step waits a short pause.
     */
    public void setStripAutoPlay(boolean on, boolean now) {
        // Any pending step is removed first, so repeated calls leave at most one chain of steps
        // running.
        handler.removeCallbacks(autoStep);
        autoPlaying = on;
        if (on) {
            // With now, the first step runs on the next pass of the looper; otherwise it runs
            // after 600 ms. Each later step follows 2000 ms after the one before.
            handler.postDelayed(autoStep, now ? 0 : AUTO_PLAY_PAUSE);
        }
    }

    public void setScreenAutoPlay(boolean on, boolean now) {
        setStripAutoPlay(on, now);
    }

    public void onHostStop() {
        // Removes the pending step but leaves autoPlaying set, so hand scrolls still report
        // nothing until setStripAutoPlay is called again.
        handler.removeCallbacks(autoStep);
    }

    public void onHostPause() {
        onHostStop();
    }
}
