/*
 * Actions the screen fragment calls: gain, dot and col colors and their on/off state, mode
 * selection and auto mode.
 */
package com.sp.led.screen;

import com.sp.led.base.BaseListener;

interface ScreenPresenter extends BaseListener {

    /**
     * 调节声音增益
     *
     * @param fromUser 是否来源于触摸动作
     * @param gain     声音增益
     */
    void changeMusicGain(boolean fromUser, int gain);

    void setDotColor(int color);
    void setColColor(int color);
    void setAutoMode(boolean autoMode);

    void setScreenMode(int mode);

    void setColEnabled(boolean enabled);

    void setDotEnabled(boolean enabled);
}
