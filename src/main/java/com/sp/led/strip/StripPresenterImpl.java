/*
 * Turns strip-page actions into Bluetooth commands through BleServiceManager and stores each
 * setting in StatusManager for the fragment's restore. Gain uses the same 0–100 to 0–255 scaling
 * and shared key as the screen presenter.
 */
package com.sp.led.strip;

import android.content.Context;
import android.graphics.Color;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.utils.BleServiceManager;

public class StripPresenterImpl implements StripPresenter {
    private StripView view;
    private Context context;

    public StripPresenterImpl(Context context,StripView view) {
        this.view = view;
        // Hands itself to the view, which is how the fragment's presenter gets set.
        this.view.onResult(this);
        this.context=context;
    }

    /**
     * 调节声音增益
     *
     * @param fromUser 是否来源于触摸动作
     * @param gain     声音增益
     */
    @Override
    public void changeMusicGain(boolean fromUser, int gain) {
        if(fromUser)
        {
            // Example: progress 40 → 40*255/100 = 102. Only user-driven changes get here, and
            // negative results clamp to 0.
            gain = gain * 255 / 100;
            if(gain<0)
            {
                gain=0;
            }
            StatusManager.getInstance().putInt(this.context,"STATUS_GAIN",gain);
            //发送命令
            DeviceCommand command = new DeviceCommand(Command.CMD_SET_MUSIC_GAIN, new byte[]{(byte) (gain & 0xff)}, null);
            BleServiceManager.getInstance().sendCommand(command);
        }
    }

    @Override
    public void setAutoMode(boolean autoMode) {
        // Empty payload; autoMode is not sent.
        DeviceCommand command=new DeviceCommand(Command.CMD_SET_STRIP_MUSIC_AUTO_MODE,new byte[]{},null);
        BleServiceManager.getInstance().sendCommand(command);
    }

    @Override
    public void setStripMode(int mode) {
        // The device gets the index plus 190; the bare index is what the fragment restores from.
        BleServiceManager.getInstance().setMode(context,mode+190);
        StatusManager.getInstance().putInt(context,"STATUS_STRIP_MODE",mode);
    }

    @Override
    public void setStripColor(int color) {
        // Stored before sending; the payload is red, green, blue with alpha dropped.
        StatusManager.getInstance().putInt(context,"STATUS_STRIP_COLOR",color);
        DeviceCommand command=new DeviceCommand(Command.CMD_SET_STRIP_MUSIC_COLOR,new byte[]{
                (byte) (Color.red(color) & 0xff),
                (byte) (Color.green(color) & 0xff),
                (byte) (Color.blue(color) & 0xff),
        },null);
        BleServiceManager.getInstance().sendCommand(command);
    }

    @Override
    public void start() {

    }
}
