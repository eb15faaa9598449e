/*
 * Stacks a dial, a horizontally scrolling number list, a cover, an AUTO/SOLID label, two arrows
 * and two heart images into one control, and switches them between normal, auto-scroll,
 * solid-colour and favourite display states. A selection can come from the list snapping, from the
 * arrows, or from stepping through the marked modes kept by StatusManager. Each of these writes
 * the shared 0-based selectedPosition and, except in setCurMode, then calls notifyModeChanged,
 * which reports it 1-based. Auto mode scrolls the list through a Handler loop that reposts itself
 * while autoScrolling is true. onMeasure sizes the children from preset dp specs, and onLayout
 * places the arrows, label and hearts relative to the dial's centre and bitmap offset.
 */
package com.sp.led.view;

import androidx.core.content.ContextCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.adapter.NumberPickerAdapter;
import com.sp.led.command.StatusManager;
import com.sp.led.utils.Logger;
import com.sp.led.utils.MainThread;
import com.sp.led.utils.StringUtils;
import com.sp.led.view.circularlayout.CircularLayoutManager;
import com.sp.led.view.circularlayout.CircularSnapHelper;
import com.spled.pzse.R;

/**
 * 黑色的圈，选择模式。表现形式是，模式和数字在中心，两边有两个箭头可以按，也可以滑动。
 */

public class ModePickerView extends ViewGroup {

    /**
     * Reported through OnPickerModeChangedListener; favourite browsing is not one of these values
     * and is tracked separately by favoriteMode.
     */
    public enum PickerMode{
        /**
         * 普通模式。手动点击箭头选择，或者滑动
         */
        PICKER_MODE_NORMAL,
        /**
         * 自动滑动模式。
         */
        PICKER_MODE_AUTO,
        /**
         * 纯色模式。
         */
        PICKER_MODE_SOLID
    }

    /**
     * 模式改变了，回调通知外面
     */
    public interface OnModeChangedListener{
        /**
         * mode is selectedPosition + 1, so the first list item is reported as 1.
         */
        void onModeChanged(int mode);
    }

    public interface OnPickerModeChangedListener {
        /**
         * selectedPosition here is also 1-based, and color is whatever ringView.getColor() returns
         * at the moment of the call.
         */
        void onPickerModeChanged(PickerMode mode, int selectedPosition, int color);
    }

    private DirectionalDialView ringView;                  // 颜色圈圈
    private RecyclerView recyclerView;                      // 数字的列表
    private View coverView, overlayView;                   // 遮盖住颜色用的，让颜色好看
    private ImageView heartPulse, heartIcon;                  // 收藏图标
    private TextView autoLabel;                             // 中间的 auto 标
    private ImageView arrowRight, arrowLeft;               // 左右箭头

    private int pickerHeightSpec, arrowSizeSpec, coverHeightSpec, heartSpec;        // 各个控件的测量规格预存

    private boolean autoScrolling, favoriteMode;            // 是否是自动滑动模式，是否是收藏数字模式
    private PickerMode pickerMode = PickerMode.PICKER_MODE_NORMAL;
    /**
     * 0-based list index; every listener receives it plus one, and StatusManager's marked modes
     * are converted back by subtracting one.
     */
    private int selectedPosition;                           // 当前选择中项
    private int favoriteIndex;                              // 当前选中的收藏项的索引【如果是在收藏模式】
    private int normalTextColor;                            // 普通文本的颜色
    /**
     * Kept so that a new tap can cancel a pulse that is still running before it starts another on
     * the same view.
     */
    private AnimatorSet pulseAnimator;
    /**
     * Pixels moved per auto-scroll message, set in onMeasure to 0.65% of the width rounded; for
     * example a 1080 px width gives 7.
     */
    private int scrollStep;

    private OnModeChangedListener modeChangedListener;
    private OnPickerModeChangedListener pickerModeListener;

    /**
     * All children are created here, so every view field is non-null before the first measure or
     * callback.
     */
    public ModePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create Views
        initViews(context);
    }

    /**
     * Called only from onAutoLabelClick, after the mode switch, so the listener sees the new
     * pickerMode.
     */
    private void notifyPickerModeChanged() {
        if (pickerModeListener != null) {
            pickerModeListener.onPickerModeChanged(pickerMode, selectedPosition + 1, ringView.getColor());
        }
    }

    /**
     * In auto or solid mode it first falls back to normal, which also ends the auto-scroll loop,
     * and then reports selectedPosition + 1.
     */
    private void notifyModeChanged() {
        if(pickerMode != PickerMode.PICKER_MODE_NORMAL) {
            setNormalMode();
        }
        if(modeChangedListener != null) {
            modeChangedListener.onModeChanged(selectedPosition + 1);
        }
    }

    /**
     * 滑动到 私藏收藏项
     */
    private void scrollToFavorite() {
        // Needs at least one marked mode, because the modulo divides by the count; onHeartClick
        // and onSelectedItemLongClick check the count before reaching here. The modulo also wraps
        // an index left past the end after an unmark.
        favoriteIndex %= StatusManager.getInstance().getMarkedCount();
        // Marked modes are stored 1-based, so marked mode 5 becomes list position 4.
        selectedPosition = StatusManager.getInstance().getMarkedMode(favoriteIndex) - 1;
        MainThread.runOnMainThread(() -> recyclerView.scrollToPosition(selectedPosition));
    }

    /**
     * Starting posts message 1 either at once or after 600 ms; stopping removes any pending
     * message 1. Repeated calls with the same state do nothing because of the autoScrolling
     * checks.
     */
    private synchronized void setAutoScrolling(boolean start, boolean doImmediately) {
        if (start && !autoScrolling) {
            autoScrolling = true;
            if (doImmediately) {
                scrollHandler.sendEmptyMessage(1);
            } else {
                scrollHandler.sendEmptyMessageDelayed(1, 600);
            }
        } else if (!start && autoScrolling) {
            autoScrolling = false;
            scrollHandler.removeMessages(1);
            // Jumps back to the last selectedPosition, so the list rests on an item rather than
            // wherever the loop left it.
            recyclerView.scrollToPosition(selectedPosition);
        }
    }

    /**
     * 在普通模式和自动模式之间切换
     */
    private void onAutoLabelClick() {
        // The else branch covers both auto and solid mode, so a tap on the label always returns
        // from either of them to normal.
        if(pickerMode == PickerMode.PICKER_MODE_NORMAL) {
            setAutoMode(true);
        } else {
            setNormalMode();
        }
        notifyPickerModeChanged();
    }

    private void onHeartClick() {
        // Unmarks the mode now on screen, passing it 1-based.
        StatusManager.getInstance().unmarkMode(getContext(), selectedPosition + 1);
        AnimatorSet scaleAnim = new AnimatorSet();
        // Both axes share the same keyframes, so the heart shrinks to half size and springs back
        // within 300 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(heartIcon, "scaleX", 1.5f, 1.2f, 1.0f, 0.5f, 0.7f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(heartIcon, "scaleY", 1.5f, 1.2f, 1.0f, 0.5f, 0.7f, 1.0f);
        scaleAnim.play(animator1).with(animator2);
        scaleAnim.setDuration(300);
        scaleAnim.start();

        if (StatusManager.getInstance().getMarkedCount() > 0) {
            // favoriteIndex is left unchanged; with 3 marks and index 2 removed, the count becomes
            // 2 and scrollToFavorite wraps 2 % 2 to 0.
            scrollToFavorite();
        } else {
            setFavoriteMode(false);
            // With no marks left, this rebinds the item at the current position so it is redrawn
            // after the unmark.
            recyclerView.getAdapter().notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Returns true, consuming the tap, only when the tapped item is already selected. The heart
     * pulse plays only when the tap marks the mode (checked).
     */
    private boolean onItemTapped(int position, boolean checked) {
        Logger.logWithTag("modePickerView", "curSelectedPosition: " + selectedPosition + "  position: " + position);
        if (selectedPosition == position) {
            if(pulseAnimator != null) {
                // Cancelling first matters because cancel fires onAnimationEnd on the old set,
                // which hides heartPulse; the VISIBLE below must come after that.
                pulseAnimator.cancel();
            }
            if(checked) {
                heartPulse.setVisibility(VISIBLE);
                pulseAnimator = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(heartPulse, "scaleX", 1.0f, 3f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(heartPulse, "scaleY", 1.0f, 3f);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(heartPulse, "alpha", 1.0f, 0f);
                // The pulse rises by 2.5 times its measured height while it grows to three times
                // its size and fades out.
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(heartPulse, "translationY", 0, -2.5f * heartPulse.getMeasuredHeight());
                pulseAnimator.setDuration(700);
                pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                pulseAnimator.playTogether(animator1, animator2, animator3, animator4);
                pulseAnimator.start();
                // The listener is added after start but before the 700 ms run can finish, so it
                // still sees the end and hides the pulse.
                pulseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        heartPulse.setVisibility(INVISIBLE);
                    }
                });
            }
            // The tap is consumed whenever the selected item is tapped, whether or not it was
            // marked.
            return true;
        }
        return false;
    }

    /**
     * A long press on the already selected item enters favourite mode at the first marked mode;
     * otherwise it returns false and the press is left unhandled here.
     */
    private boolean onSelectedItemLongClick(int position) {
        if(selectedPosition == position) {
            if(StatusManager.getInstance().getMarkedCount() > 0) {
                setFavoriteMode(true);
                favoriteIndex = 0;
                scrollToFavorite();
                return true;
            }
        }
        return false;
    }

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
     * view. Each message 1 scrolls by scrollStep and posts the next one at once, giving continuous
     * scrolling until autoScrolling is cleared or the message is removed.
     */
    protected Handler scrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (autoScrolling && msg.what == 1) {
                recyclerView.scrollBy(scrollStep, 0);
                scrollHandler.sendEmptyMessage(1);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * In favourite mode this steps back through the marked modes, wrapping from the first to the
     * last; otherwise it steps back one list position.
     */
    private void moveBackward() {
        if(favoriteMode) {
            --favoriteIndex;
            if(favoriteIndex < 0) {
                favoriteIndex = StatusManager.getInstance().getMarkedCount() - 1;
            }
            scrollToFavorite();
        } else {
            --selectedPosition;
            if(selectedPosition < 0) {
                // Wraps the list, so going back from position 0 lands on 179, which is reported as
                // mode 180.
                selectedPosition = 179;
            }
            MainThread.runOnMainThread(() -> recyclerView.scrollToPosition(selectedPosition));
        }
        notifyModeChanged();
    }

    /**
     * Only records the pressed direction on the dial; returning false leaves the click listener
     * free to call moveBackward.
     */
    private boolean onArrowLeftTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ringView.setDirectionLeft();
                break;
            case MotionEvent.ACTION_UP:
                ringView.clearDirection();
                break;
        }
        return false;
    }

    /**
     * 下一首选择项
     */
    private void moveForward() {
        // Mirror of moveBackward: it wraps from the last marked mode to the first, or moves one
        // list position forward.
        if(favoriteMode) {
            ++favoriteIndex;
            if(favoriteIndex >= StatusManager.getInstance().getMarkedCount()) {
                favoriteIndex = 0;
            }
            scrollToFavorite();
        } else {
            ++selectedPosition;
            // Going forward from position 179 lands on 0, which is reported as mode 1.
            if(selectedPosition > 179) {
                selectedPosition = 0;
            }
            MainThread.runOnMainThread(() -> recyclerView.scrollToPosition(selectedPosition));
        }
        notifyModeChanged();
    }

    /**
     * Returns false so the click still reaches moveForward after the dial's direction is set.
     */
    private boolean onArrowRightTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ringView.setDirectionRight();
                break;
            case MotionEvent.ACTION_UP:
                ringView.clearDirection();
                break;
        }
        return false;
    }

    /**
     * While favourite mode is on, a tap on the transparent overlay leaves it; in other modes the
     * clickable overlay takes the tap and nothing changes.
     */
    private void onOverlayClick() {
        if(favoriteMode) {
            setFavoriteMode(false);
        }
    }

    /**
     * Create the view elements
     * @param context
     */
    private void initViews(Context context) {
        // The order of the addView calls below sets drawing order and touch priority: later
        // children are drawn on top and get touches first. This is why a visible overlay blocks
        // swipes on the dial and the list.
        final DisplayMetrics display = context.getResources().getDisplayMetrics();
        normalTextColor = ContextCompat.getColor(context, R.color.text_gray_color);

        //Color wheel
        ringView = new DirectionalDialView(context);
        addView(ringView);

        //Number picker
        recyclerView = new RecyclerView(context);
        CircularSnapHelper snapHelper = new CircularSnapHelper();
        // A finished snap is the path by which swiping changes the selection; it goes through
        // notifyModeChanged like the arrows do.
        snapHelper.setSnapPositionListener(position -> {
            selectedPosition = position;
            notifyModeChanged();
        });
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, display);
        CircularLayoutManager circularLayoutManager = new CircularLayoutManager(itemHeight);
        recyclerView.setLayoutManager(circularLayoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        NumberPickerAdapter adapter = new NumberPickerAdapter(context);
        // Routes list taps and long presses to onItemTapped and onSelectedItemLongClick, whose
        // return values say whether the event was consumed.
        adapter.setSelectListener((position, checked) -> {
            return onItemTapped(position, checked);
        });
        adapter.setLongClickListener(position -> {
            return onSelectedItemLongClick(position);
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView);

        //overlay
        overlayView = new View(context);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.setOnClickListener(v -> {
            onOverlayClick();
        });
        addView(overlayView);
        // The overlay starts hidden to match the initial normal mode, where the list must take
        // swipes.
        overlayView.setVisibility(GONE);

        //Cover view
        coverView = new View(context);
        coverView.setBackgroundResource(R.mipmap.ic_number_cover);
        addView(coverView);

        //Auto label
        autoLabel = new TextView(context);
        autoLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
        autoLabel.setTextColor(normalTextColor);
        autoLabel.getPaint().setFakeBoldText(true);
        autoLabel.setText("AUTO");
        addView(autoLabel);
        autoLabel.setOnClickListener(v -> {
            onAutoLabelClick();
        });

        //Favorite Heart icon
        heartIcon = new ImageView(context);
        heartIcon.setImageResource(R.mipmap.ic_heart);
        addView(heartIcon);
        // The heart stays hidden until setFavoriteMode(true).
        heartIcon.setVisibility(INVISIBLE);
        heartIcon.setOnClickListener(v -> {
            onHeartClick();
        });

        //Arrow left
        arrowLeft = new ImageView(context);
        arrowLeft.setImageResource(R.mipmap.ic_arrow_left);
        addView(arrowLeft);
        arrowLeft.setOnClickListener(v -> {
            moveBackward();
        });
        // The touch listener sets the dial direction on press and clears it on release, while the
        // click listener does the actual step.
        arrowLeft.setOnTouchListener((v, event) -> onArrowLeftTouch(event));

        //Arrow right
        arrowRight = new ImageView(context);
        arrowRight.setImageResource(R.mipmap.ic_arrow_right);
        addView(arrowRight);
        arrowRight.setOnClickListener(v -> {
            moveForward();
        });
        arrowRight.setOnTouchListener((v, event) -> onArrowRightTouch(event));

        //Favorite pulse heart view
        heartPulse = new ImageView(context);
        heartPulse.setImageResource(R.mipmap.ic_heart);
        addView(heartPulse);
        heartPulse.setVisibility(INVISIBLE);

        //Pre-measures the sizing specs
        pickerHeightSpec = MeasureSpec.makeMeasureSpec((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, display)),
                MeasureSpec.EXACTLY);
        // Fixed EXACTLY specs computed from dp: the list is 180 dp tall, the cover 60 dp, each
        // arrow 28 dp square and each heart 30 dp square.
        coverHeightSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, display), MeasureSpec.EXACTLY);
        arrowSizeSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, display), MeasureSpec.EXACTLY);
        heartSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, display), MeasureSpec.EXACTLY);
    }

    /**
     * Only ends the scroll loop and snaps back to the selection; pickerMode and the visible state
     * stay as they were.
     */
    public void stopAutoScroll() {
        if(scrollHandler != null) {
            setAutoScrolling(false, false);
        }
    }

    /**
     * With anim true scrolling starts at once, otherwise after 600 ms. stopScroll ends any fling
     * already in progress before the loop begins. The arrows are hidden and the overlay is shown,
     * so only the label can bring the view back to normal.
     */
    public void setAutoMode(boolean anim) {
        recyclerView.stopScroll();
        pickerMode = PickerMode.PICKER_MODE_AUTO;
        arrowLeft.setVisibility(GONE);
        arrowRight.setVisibility(GONE);
        autoLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_highlight_color));
        autoLabel.setText("AUTO");
        recyclerView.setVisibility(VISIBLE);
        coverView.setVisibility(VISIBLE);
        coverView.setBackgroundResource(R.mipmap.ic_number_cover);
        ringView.restoreBaseColor();
        overlayView.setVisibility(VISIBLE);
        setAutoScrolling(true, anim);
    }

    /**
     * Changes visuals and the favoriteMode flag only; pickerMode and favoriteIndex are left to the
     * callers, which set the index themselves.
     */
    public void setFavoriteMode(boolean enable) {
        favoriteMode = enable;
        if(enable) {
            coverView.setVisibility(VISIBLE);
            coverView.setBackgroundResource(R.mipmap.ic_number_cover_dark);
            autoLabel.setVisibility(GONE);
            heartIcon.setVisibility(VISIBLE);
            ringView.setHighlighted(true);
            overlayView.setVisibility(VISIBLE);
        } else {
            ringView.setHighlighted(false);
            overlayView.setVisibility(GONE);
            coverView.setBackgroundResource(R.mipmap.ic_number_cover);
            autoLabel.setVisibility(VISIBLE);
            heartIcon.setVisibility(GONE);
        }
    }

    /**
     * Resets every shared part to its normal look, clears favoriteMode and stops the scroll loop;
     * it does not notify any listener.
     */
    public void setNormalMode() {
        pickerMode = PickerMode.PICKER_MODE_NORMAL;
        favoriteMode = false;
        arrowLeft.setVisibility(VISIBLE);
        arrowRight.setVisibility(VISIBLE);
        autoLabel.setTextColor(normalTextColor);
        autoLabel.setText("AUTO");
        recyclerView.setVisibility(VISIBLE);
        coverView.setVisibility(VISIBLE);
        coverView.setBackgroundResource(R.mipmap.ic_number_cover);
        ringView.restoreBaseColor();
        ringView.setHighlighted(false);
        overlayView.setVisibility(GONE);
        setAutoScrolling(false, false);
    }

    /**
     * The list and cover are hidden and the dial shows solidColor, and the label is tinted with
     * the same colour. The overlay then takes all touches over the dial, so only the label returns
     * the view to normal.
     */
    public void setSolidColor(int solidColor) {
        if(favoriteMode) {
            setFavoriteMode(false);
        }
        pickerMode = PickerMode.PICKER_MODE_SOLID;
        arrowLeft.setVisibility(GONE);
        arrowRight.setVisibility(GONE);
        autoLabel.setTextColor(solidColor);
        autoLabel.setText("SOLID");
        recyclerView.setVisibility(INVISIBLE);
        coverView.setVisibility(INVISIBLE);
        ringView.setColor(solidColor);
        overlayView.setVisibility(VISIBLE);
        setAutoScrolling(false, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The list, dial, overlay and cover are all placed at the top-left corner at their
        // measured sizes; the overlay uses the dial's size.
        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
        ringView.layout(0, 0, ringView.getMeasuredWidth(), ringView.getMeasuredHeight());
        overlayView.layout(0, 0, ringView.getMeasuredWidth(), ringView.getMeasuredHeight());
        coverView.layout(0, 0, coverView.getMeasuredWidth(), coverView.getMeasuredHeight());
        int centerX = (int)ringView.getCentralX();
        int centerY = (int)ringView.getCentralY();
        int bitmapOffset = (int)ringView.getBitmapOffset();
        // The arrows sit just below the centre, one bitmapOffset out to each side. For example,
        // with the centre at (540, 540), an offset of 200 and 84 px arrows, the right arrow spans
        // (740, 740) to (824, 824).
        arrowRight.layout(centerX + bitmapOffset, centerY + bitmapOffset,
                centerX + bitmapOffset + arrowRight.getMeasuredWidth(), centerY + bitmapOffset + arrowRight.getMeasuredHeight());
        arrowLeft.layout(centerX - bitmapOffset - arrowLeft.getMeasuredWidth(),
                centerY + bitmapOffset,
                centerX - bitmapOffset, centerY + bitmapOffset + arrowLeft.getMeasuredHeight());
        int halfWidth = autoLabel.getMeasuredWidth() / 2;
        int halfHeight = autoLabel.getMeasuredHeight() / 2;
        // The label is centred horizontally, half a bitmapOffset below the centre.
        autoLabel.layout(centerX - halfWidth, centerY + bitmapOffset / 2 - halfHeight, centerX + halfWidth, centerY + bitmapOffset / 2 + halfHeight);
        // The heart reuses the label's measured size rather than its own heartSpec, so it fills
        // the same box as the label.
        halfWidth = autoLabel.getMeasuredWidth() / 2;
        halfHeight = autoLabel.getMeasuredHeight() / 2;
        heartIcon.layout(centerX - halfWidth, centerY + bitmapOffset / 2 - halfHeight, centerX + halfWidth, centerY + bitmapOffset / 2 + halfHeight);
        halfWidth = heartPulse.getMeasuredWidth() / 2;
        halfHeight = heartPulse.getMeasuredHeight() / 2;
        // The pulse starts a full bitmapOffset below the centre, level with the top of the arrows,
        // and then rises from there.
        heartPulse.layout(centerX - halfWidth, centerY + bitmapOffset - halfHeight, centerX + halfWidth, centerY + bitmapOffset + halfHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes its own size from the parent's specs; the dial and overlay get the same
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The list's height is the 180 dp preset.
        recyclerView.measure(widthMeasureSpec, pickerHeightSpec);
        ringView.measure(widthMeasureSpec, heightMeasureSpec);
        overlayView.measure(widthMeasureSpec, heightMeasureSpec);
        coverView.measure(widthMeasureSpec, coverHeightSpec);
        arrowLeft.measure(arrowSizeSpec, arrowSizeSpec);
        arrowRight.measure(arrowSizeSpec, arrowSizeSpec);
        // A spec of 0 is UNSPECIFIED with size 0, so the label measures to fit its text.
        autoLabel.measure(0, 0);
        heartPulse.measure(heartSpec, heartSpec);
        heartIcon.measure(heartSpec, heartSpec);

        // The step grows with the width: a 720 px width gives round(4.68) = 5 px per message.
        scrollStep = Math.round(StringUtils.getMeasureSize(widthMeasureSpec) * 0.0065f);
    }

    public void setCurMode(int mode) {
        // Takes a 1-based mode, so mode 1 selects position 0; unlike the other selection paths it
        // does not call notifyModeChanged.
        selectedPosition = mode - 1;
        setNormalMode();
        recyclerView.scrollToPosition(selectedPosition);
    }

    public void setOnModeChangedListener(OnModeChangedListener listener) {
        modeChangedListener = listener;
    }

    public void setOnPickerModeChangedListener(OnPickerModeChangedListener listener) {
        pickerModeListener = listener;
    }
}
