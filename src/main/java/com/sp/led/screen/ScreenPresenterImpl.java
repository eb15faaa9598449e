/*
 * Turns screen-page actions into Bluetooth device commands via BleServiceManager and records each
 * setting in StatusManager so the fragment can restore it. Colors go out as three RGB bytes.
 * Turning a layer off sends black but stores white, the value the fragment treats as unchecked.
 * Creating the presenter hands it to the view through onResult.
 */
package com.sp.led.screen;

import android.content.Context;
import android.graphics.Color;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.utils.BleServiceManager;

public class ScreenPresenterImpl implements ScreenPresenter {

    private ScreenView view;
    private Context context;

    public ScreenPresenterImpl(Context context,ScreenView view) {
        this.view = view;
        // This wiring is what gives the fragment its presenter, so the presenter must be built
        // before the fragment binds listeners.
        this.view.onResult(this);
        this.context=context;
    }

    @Override
    public void start() {

    }

    private void sendColor(Command command,int color)
    {
        // Alpha is dropped and the payload is red, green, blue. Example: 0xFF112233 gives bytes
        // 0x11, 0x22, 0x33.
        DeviceCommand colorCommand=new DeviceCommand(
                command,
                new byte[]{
                        (byte) (Color.red(color) & 0xFF),
                        (byte) (Color.green(color) & 0xFF),
                        (byte) (Color.blue(color) & 0xFF)
                },
                null);
        BleServiceManager.getInstance().sendCommand(colorCommand);
    }

    /**
     * 调节声音增益
     *
     * @param fromUser 是否来源于触摸动作
     * @param gain     声音增益
     */
    @Override
    public void changeMusicGain(boolean fromUser, int gain) {
        // Calls not marked as from the user are ignored.
        if(fromUser)
        {
            // Progress is scaled to 0–255: 100 → 255, and 50 → 127 by integer division; negative
            // results clamp to 0.
            gain = gain * 255 / 100;
            if(gain<0)
            {
                gain=0;
            }
            StatusManager.getInstance().putInt(this.context, "STATUS_GAIN",gain);
            //发送命令
            DeviceCommand command = new DeviceCommand(Command.CMD_SET_MUSIC_GAIN, new byte[]{(byte) (gain & 0xff)}, null);
            BleServiceManager.getInstance().sendCommand(command);
        }
    }

    @Override
    public void setDotColor(int color) {
        sendColor(Command.CMD_SET_SCREEN_MUSIC_DOT_COLOR,color);
        StatusManager.getInstance().putInt(this.context,"STATUS_SCREEN_DOT_COLOR",color);
    }

    @Override
    public void setColColor(int color) {
        sendColor(Command.CMD_SET_SCREEN_MUSIC_COL_COLOR,color);
        StatusManager.getInstance().putInt(this.context,"STATUS_SCREEN_COL_COLOR",color);
    }

    @Override
    public void setAutoMode(boolean autoMode) {
        //screen auto play
        DeviceCommand command=new DeviceCommand(Command.CMD_SET_SCREEN_MUSIC_AUTO_MODE,new byte[]{},null);
        BleServiceManager.getInstance().sendCommand(command);
    }

    @Override
    public void setScreenMode(int mode) {
        // The device gets the list index plus 220, while the store keeps the bare index that the
        // list is restored from.
        BleServiceManager.getInstance().setMode(this.context,mode+220);
        StatusManager.getInstance().putInt(this.context,"STATUS_SCREEN_MODE",mode);

    }

    @Override
    public void setColEnabled(boolean enabled) {
        if(enabled)
        {
            // Defaults to white, so nothing is sent if no col color is stored; the fragment
            // replaces stored white with red before calling, so a freshly checked box normally
            // sends red.
            Integer color=StatusManager.getInstance().getInt(context,"STATUS_SCREEN_COL_COLOR",Color.WHITE);
            if(Color.WHITE!=color)
            {
                sendColor(Command.CMD_SET_SCREEN_MUSIC_COL_COLOR,color);
            }
        }
        else
        {
            sendColor(Command.CMD_SET_SCREEN_MUSIC_COL_COLOR,Color.BLACK);
            // Stored as white, as a black report is, so the box shows unchecked when restored.
            StatusManager.getInstance().putInt(context,"STATUS_SCREEN_COL_COLOR",Color.WHITE);
        }
    }

    @Override
    public void setDotEnabled(boolean enabled) {
        if(enabled)
        {
            // Same logic as setColEnabled, for the dot layer and its own key.
            Integer color=StatusManager.getInstance().getInt(context,"STATUS_SCREEN_DOT_COLOR",Color.WHITE);
            if(Color.WHITE!=color)
            {
                sendColor(Command.CMD_SET_SCREEN_MUSIC_DOT_COLOR,color);
            }
        }
        else
        {
            sendColor(Command.CMD_SET_SCREEN_MUSIC_DOT_COLOR,Color.BLACK);
            // Stored as white, as a black report is, so the box shows unchecked when restored.
            StatusManager.getInstance().putInt(context,"STATUS_SCREEN_DOT_COLOR",Color.WHITE);
        }
    }
}
