/*
 * Groups sliders for brightness, speed and white brightness, and each forwards changes made by the
 * user to one listener together with the command it maps to. Positions are loaded from
 * StatusManager values kept on a 0 to 255 scale and shown on a 0 to 100 scale. The white slider is
 * enabled only while the stored STATUS_IC value lies in a fixed range, and refreshProgress and
 * setEnabled both re-check that range. Changes made before a listener is set are dropped.
 */
package com.sp.led.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.spled.pzse.R;

public class ProgressGroupView extends LinearLayout {
    private MySeekBar brightnessBar, whiteBar;
    private MySeekBar speedBar;
    private ProgressListener listener;

    public ProgressGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressGroupView, 0, 0);
        // When the attribute is unset, the default of false removes the labels from the layout.
        boolean showLabel = a.getBoolean(R.styleable.ProgressGroupView_showLabel, false);
        // The TypedArray is recycled as soon as the one attribute has been read.
        a.recycle();

        // Inflating with this as the root attaches the layout's views as children of this group.
        View v = inflate(getContext(), R.layout.lo_progress_group, this);
        setLabelsVisible(v, showLabel);

        brightnessBar = v.findViewById(R.id.id_gp_brightness);
        speedBar = v.findViewById(R.id.id_gp_speed);
        whiteBar = v.findViewById(R.id.id_gp_white);

        // Only changes flagged as coming from the user are forwarded, so progress set by
        // refreshProgress sends no command as long as the bar reports it with the flag false.
        brightnessBar.setOnProgressChangeListener((isFromUser, progress) ->
                { if (isFromUser) dispatchProgress(progress, Command.CMD_SET_NO_MUSIC_BRIGHTNESS); });

        speedBar.setOnProgressChangeListener((isFromUser, progress) ->
                { if (isFromUser) dispatchProgress(progress, Command.CMD_SET_NO_MUSIC_SPEED); });

        // Stays disabled until refreshProgress applies the IC range check.
        whiteBar.setEnabled(false);
        whiteBar.setOnProgressChangeListener((isFromUser, progress) ->
                { if (isFromUser) dispatchProgress(progress, Command.CMD_SET_NO_MUSIC_WHITE_BRIGHTNESS); });

        // Runs after all three bars are looked up, since it writes to each of them.
        refreshProgress();
    }

    private void setLabelsVisible(View view, boolean visible) {
        View brightnessLabel = view.findViewById(R.id.id_gp_brightness_label);
        View speedLabel = view.findViewById(R.id.id_gp_speed_label);
        View whiteLabel = view.findViewById(R.id.id_gp_white_label);

        // labels show when the attribute is set, otherwise they are removed from layout
        int visibility = visible ? View.VISIBLE : View.GONE;
        brightnessLabel.setVisibility(visibility);
        speedLabel.setVisibility(visibility);
        whiteLabel.setVisibility(visibility);
    }

    private void dispatchProgress(int progress, Command command) {
        if (null != listener) {
            listener.onProgressChanged(command, progress);
        }
    }

    public void refreshProgress() {
        // 更新显示：速度 -> 亮度 -> 白光
        int speed = StatusManager.getInstance().getInt(getContext(), "STATUS_SPEED", -1);
        int brightness = StatusManager.getInstance().getInt(getContext(), "STATUS_BRIGHTNESS", -1);
        int whiteBrightness = StatusManager.getInstance().getInt(getContext(), "STATUS_WHITE_BRIGHTNESS", -1);

        // -1 marks a value never stored and shows mid-scale 50. Otherwise integer scaling applies,
        // for example 128*100/255 = 50 and 255 gives 100.
        speedBar.setProgress(-1 == speed ? 50 : (speed * 100 / 255)); // 0~255
        brightnessBar.setProgress(-1 == brightness ? 50 : (brightness * 100 / 255)); // 0~255

        // 白光：控制ic
        updateWhiteBarEnabled();
        // The enabled state is refreshed first because this line reads it, and a disabled white
        // bar shows 50 whatever value is stored.
        whiteBar.setProgress(whiteBar.isEnabled() ? (-1 == whiteBrightness ? 50 : (whiteBrightness * 100 / 255)) : 50); // 0~255
    }

    public void updateWhiteBarEnabled() {
        // Defaults to 0 when no IC is stored, which is outside the range and leaves the white bar
        // disabled.
        Integer ic = StatusManager.getInstance().getInt(getContext(), "STATUS_IC", 0);

        if (ic >= 0x17 && ic <= 0x1A) { // 与白光控制区间
            whiteBar.setEnabled(true);
        } else {
            whiteBar.setEnabled(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled) {
        speedBar.setEnabled(enabled);
        brightnessBar.setEnabled(enabled);

        if (enabled) {
            updateWhiteBarEnabled();
        } else {
            whiteBar.setEnabled(false);
        }
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgressChanged(Command command, int progress);
    }
}
