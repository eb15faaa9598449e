/*
 * Receives picker changes from the control page and applies them on a background thread. Each mode
 * kind becomes a device call through BleServiceManager, plus StatusManager writes that
 * ControlFragment reads back on resume. The constructor registers the presenter with its host, so
 * creating a presenter is enough to connect the two.
 */
package com.sp.led.control;

import android.content.Context;
import android.graphics.Color;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.utils.BleServiceManager;
import com.sp.led.view.ModePickerView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ControlPresenter implements PickerListener {

    private ControlHost host;
    private Context context;
    /**
     * Static, so every presenter instance shares this one thread and its queue.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public ControlPresenter(Context context, ControlHost host) {
        this.host = host;
        host.onResult(this);
        this.context = context;
    }

    @Override
    public void start() {

    }

    /**
     * Sends the colour as three payload bytes in red, green, blue order and drops alpha; for
     * example, Color.RED becomes 0xFF, 0x00, 0x00.
     */
    private void sendStaticColor(int color) {
        DeviceCommand command = new DeviceCommand(Command.CMD_SET_NO_MUSIC_STATIC_COLOR, new byte[]{
                (byte) (Color.red(color) & 0xff),
                (byte) (Color.green(color) & 0xff),
                (byte) (Color.blue(color) & 0xff)}, null);
        BleServiceManager.getInstance().sendCommand(command);
    }

    @Override
    public void onPickerChanged(ModePickerView.PickerMode mode, int curMode, int color) {
        // Each change runs on one worker thread so the caller never waits on BLE or storage;
        // changes made in quick succession run in the order they were made.
        worker.execute(() -> {
            switch (mode) {
                case PICKER_MODE_AUTO:
                    // Auto mode goes through setPower with the auto-mode command and the
                    // STATUS_NO_MUSIC_AUTO key; curMode and color are ignored.
                    BleServiceManager.getInstance().setPower(context, Command.CMD_SET_NO_MUSIC_AUTO_MODE, true, "STATUS_NO_MUSIC_AUTO");
                    break;
                case PICKER_MODE_NORMAL:
                    BleServiceManager.getInstance().setMode(context, curMode);
                    // Saving curMode and clearing the auto flag lets restoreState bring this mode
                    // back on the next resume.
                    StatusManager.getInstance().putInt(context, "STATUS_NOT_MUSIC_MODE", curMode);
                    StatusManager.getInstance().putBoolean(context, "STATUS_NO_MUSIC_AUTO", false);
                    break;
                case PICKER_MODE_SOLID:
                    StatusManager.getInstance().putInt(context, "STATUS_MODE", 181);
                    // The colour stored here is what refreshColorPane and restoreState later read
                    // as the solid colour.
                    StatusManager.getInstance().putInt(context, "STATUS_NO_MUSIC_COLOR", color);
                    StatusManager.getInstance().putBoolean(context, "STATUS_NO_MUSIC_AUTO", false);
                    sendStaticColor(color);
                    break;
                default:
                    break;
            }
        });
    }
}
