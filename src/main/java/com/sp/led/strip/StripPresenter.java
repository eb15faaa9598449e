package com.sp.led.strip;

import com.sp.led.base.BaseListener;

interface StripPresenter extends BaseListener {

    /**
     * 调节声音增益
     *
     * @param fromUser 是否来源于触摸动作
     * @param gain     声音增益
     */
    void changeMusicGain(boolean fromUser, int gain);

    void setAutoMode(boolean autoMode);

    void setStripMode(int mode);

    void setStripColor(int color);
}
