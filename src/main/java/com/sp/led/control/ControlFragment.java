/*
 * Shows the non-music control page and turns each user choice into a PickerListener call or a
 * direct device command. Views are looked up in onCreateView, listeners are attached in
 * onActivityCreated, and onResume reloads slider values, the pane colour and the saved mode from
 * StatusManager. The callback must be set through onResult before onActivityCreated or onResume
 * runs, because both reach code that calls it. The colour pane, the frequent-colour grid and the
 * static-colour grid all go through applyStaticColor, then sync or clear one another so only one
 * source looks selected.
 */
package com.sp.led.control;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sp.led.base.BaseFragment;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.utils.BleServiceManager;
import com.sp.led.utils.Logger;
import com.sp.led.utils.MainThread;
import com.sp.led.utils.StringUtils;
import com.sp.led.view.ColorPickPane;
import com.sp.led.view.FreqUseColorLo;
import com.sp.led.view.ModePickerView;
import com.sp.led.view.ProgressGroupView;
import com.sp.led.view.StaticColorLo;
import com.spled.pzse.R;

public class ControlFragment extends BaseFragment implements ControlHost {


    private FreqUseColorLo freqColorView;
    private StaticColorLo staticColorView;

    private ColorPickPane colorPane;
    private ProgressGroupView progressView;
    private ModePickerView modePicker;


    /**
     * Set by onResult; ModeFragmentFactory builds a ControlPresenter right after this fragment,
     * and its constructor supplies it.
     */
    private PickerListener callback;

    /**
     * Re-applies the saved mode to both the picker and the presenter. The auto flag wins over any
     * stored mode. A stored mode outside 1..181, such as 0, is applied to nothing, but it is still
     * copied to STATUS_MODE at the end.
     */
    private void restoreState() {
        int mode = StatusManager.getInstance().getInt(appContext, "STATUS_NOT_MUSIC_MODE", 1);
        boolean noMusicAuto = StatusManager.getInstance().getBoolean(appContext, "STATUS_NO_MUSIC_AUTO", false);
        if (noMusicAuto) {
            modePicker.setAutoMode(false);
            // Even a restored choice is passed on, so the presenter applies it to the device
            // again.
            callback.onPickerChanged(ModePickerView.PickerMode.PICKER_MODE_AUTO, -1, -1);
        } else if (mode > 0 && mode <= 180) {
            // 1..180 are the built-in modes, 181 is the solid colour mode
            modePicker.setCurMode(mode);
            callback.onPickerChanged(ModePickerView.PickerMode.PICKER_MODE_NORMAL, mode, -1);
        } else if (181 == mode) {
            // Red is the fallback when no solid colour has been stored yet.
            int color = StatusManager.getInstance().getInt(appContext, "STATUS_NO_MUSIC_COLOR", Color.RED);
            modePicker.setSolidColor(color);
            callback.onPickerChanged(ModePickerView.PickerMode.PICKER_MODE_SOLID, -1, color);
        }
        StatusManager.getInstance().putInt(appContext, "STATUS_MODE", mode);
    }


    /**
     * Wires every control to the presenter or to the device. It is called once from
     * onActivityCreated, so all five views must already be found.
     */
    private void bindListeners() {
        // Picking a built-in mode drops any highlighted colour in both grids.
        modePicker.setOnModeChangedListener(mode -> {
            clearSelections();
            callback.onPickerChanged(ModePickerView.PickerMode.PICKER_MODE_NORMAL, mode, -1);
        });
        // Only a switch to a mode other than solid clears the grid highlights; solid mode keeps
        // them.
        modePicker.setOnPickerModeChangedListener((mode, curMode, color) -> {
            callback.onPickerChanged(mode, curMode, color);
            if (ModePickerView.PickerMode.PICKER_MODE_SOLID != mode) {
                clearSelections();
            }
        });
        colorPane.setOnColorChangeListener(color -> {
            applyStaticColor(color);
            // The grid updates touch views, so they are posted to the main thread.
            MainThread.runOnMainThread(() -> {
                if (freqColorView != null) {
                    freqColorView.recordColor(color);
                }
                if (staticColorView != null) {
                    staticColorView.clearSelection();
                }
            });
        });

        // Frequent-colour counts are flushed only when the touch ends, not on each colour change
        // during a drag.
        colorPane.setOnTouchUpListener(() -> {
            StatusManager.getInstance().flushFreqCounts(appContext);
        });

        // Choosing a frequent colour moves the pane to it and clears the static grid, while the
        // frequent grid keeps its own highlight.
        freqColorView.setOnItemClickListener((childView, gridPosition, color) -> {
            applyStaticColor(color);
            if (staticColorView != null) {
                staticColorView.clearSelection();
            }
            if (colorPane != null) {
                colorPane.setColor(color);
            }
        });
        // Mirror of the frequent-colour handler: the pane follows, and the frequent grid is
        // cleared.
        staticColorView.setOnItemClickListener((childView, position, color) -> {
            applyStaticColor(color);
            if (colorPane != null) {
                colorPane.setColor(color);
            }
            if (freqColorView != null) {
                freqColorView.clearSelection();
            }
        });

        progressView.setOnProgressListener((mode, percent) -> {
            // Maps 0..100 percent to a 0..255 device value using integer division. For example, 50
            // gives 12750 / 100 = 127, and 100 gives 255.
            int value = (percent * 255) / 100;
            if (value < 0) {
                value = 0;
            }
            // Only the three slider commands listed have a storage key. Any other mode leaves key
            // null, so nothing is stored or sent.
            String key = null;
            switch (mode) {
                case CMD_SET_NO_MUSIC_BRIGHTNESS:
                    key = "STATUS_BRIGHTNESS";
                    break;
                case CMD_SET_NO_MUSIC_SPEED:
                    key = "STATUS_SPEED";
                    break;
                case CMD_SET_NO_MUSIC_WHITE_BRIGHTNESS:
                    key = "STATUS_WHITE_BRIGHTNESS";
                    break;
                default:
                    break;
            }
            if (StringUtils.isNotEmpty(key)) {
                StatusManager.getInstance().putInt(getContext(), key, value);
                // The single payload byte carries the value's low eight bits, so 255 goes out as
                // 0xFF.
                DeviceCommand command = new DeviceCommand(mode, new byte[]{(byte) (value & 0xff)}, null);
                BleServiceManager.getInstance().sendCommand(command);
            }
        });
    }


    public static ControlFragment newInstance() {
        return new ControlFragment();
    }

    /**
     * Records solid mode (181) as both the current mode and the non-music mode. It then shows the
     * colour on the picker and hands it to the presenter, which stores the colour and sends it.
     */
    private void applyStaticColor(int color) {
        StatusManager.getInstance().putInt(appContext, "STATUS_MODE", 181);
        StatusManager.getInstance().putInt(appContext, "STATUS_NOT_MUSIC_MODE", 181);
        modePicker.setSolidColor(color);
        callback.onPickerChanged(ModePickerView.PickerMode.PICKER_MODE_SOLID, -1, color);
    }

    private void clearSelections() {
        if (freqColorView != null) {
            freqColorView.clearSelection();
        }
        if (staticColorView != null) {
            staticColorView.clearSelection();
        }
    }

    /**
     * Restores the pane from the last stored solid colour, or red if there is none.
     */
    private void refreshColorPane() {
        if (colorPane != null) {
            colorPane.restoreColor(StatusManager.getInstance().getInt(appContext, "STATUS_NO_MUSIC_COLOR", Color.RED));
        }
    }

    /**
     * Runs on each resume. restoreState goes last and is the only step here that calls the
     * presenter.
     */
    private void refreshAll() {
        progressView.refreshProgress();
        refreshColorPane();
        restoreState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    /**
     * After a device sync, only the sliders are reloaded; the mode and colour stay as shown.
     */
    public void onSyncSuccess() {
        Logger.log("control on sync success!");
        progressView.refreshProgress();
    }

    @Override
    public void onResult(PickerListener callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lo_control_fm, container, false);
        colorPane = root.findViewById(R.id.id_ctrl_color_pane);
        freqColorView = root.findViewById(R.id.id_ctrl_freq_use_color);
        staticColorView = root.findViewById(R.id.id_ctrl_static_color);
        progressView = root.findViewById(R.id.id_ctrl_progress_group);
        modePicker = root.findViewById(R.id.id_mode_picker);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logWithTag("control", "onPause");
        // Stops the picker's automatic scrolling while the page is paused.
        modePicker.stopAutoScroll();
    }
}
