package com.sp.led.utils;

import android.content.Context;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.device.DeviceInfo;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.service.BluetoothLeService;
import com.sp.led.service.SyncListener;

/**
 * 管理 service 类
 */
public class BleServiceManager {

    private static volatile BleServiceManager instance;
    private BluetoothLeService service;
    private SyncListener syncListener;

    /**
     * 获取对象
     * @return BleServiceManager
     */
    public static BleServiceManager getInstance() {
        if (null == instance) {
            synchronized (BleServiceManager.class) {
                if (null == instance) {
                    instance = new BleServiceManager();
                }
            }
        }
        return instance;
    }

    private BleServiceManager() {}

    /**
     * Drops the reference only; nothing is disconnected or closed. release() does the same.
     */
    public void clearService() {
        this.service = null;
    }

    /**
     * 连接设备
     * @param d DeviceInfo
     * @return true if the connection attempt started, or not
     */
    public boolean connect(DeviceInfo d) {
        if (null != service) {
            // Calls service.connect(d) and returns its result; false without a service, a device
            // or an address.
            return null != d && StringUtils.isNotEmpty(d.getAddress()) && service.connect(d);
        }
        return false;
    }

    /**
     * 与设备断开连接
     */
    public void disconnect() {
        if (null != service) {
            service.disconnect();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        clearService();
    }

    /**
     * 设置 service 服务
     * @param service service
     */
    public void setService(BluetoothLeService service) {
        this.service = service;
        // A callback added before the service was bound is handed on now.
        addCallback(syncListener);
    }

    /**
     * 断开连接、释放 gatt
     */
    public void closeConnection() {
        if (null != service) {
            service.disconnect();
            service.closeGatt();
        }
    }

    /**
     * 设置是否开关设备
     * @param context c
     * @param cmd command
     * @param onOff true: on  false: off
     * @param key status key
     */
    public void setPower(Context context, Command cmd, boolean onOff, String key) {
        byte v = (byte) (onOff?1:0);
        DeviceCommand command = new DeviceCommand(
                cmd, new byte[]{v}, null);
        getInstance().sendCommand(command);
        // The state is stored even when no service exists and the command was dropped.
        StatusManager.getInstance().putBoolean(context, key, onOff);
    }

    /**
     * 发送指令到操作队列
     * @param command command
     */
    public void sendCommand(DeviceCommand command) {
        // A missing service or command drops the command without notice.
        if (null != service) {
            if (null != command) {
                service.enqueueCommand(command);
            }
        }
    }

    /**
     * 设置模块
     * @param context c
     * @param mode mode index
     */
    public void setMode(Context context, int mode) {
        // Saved under "STATUS_MODE" before sending, even without a service.
        StatusManager.getInstance().putInt(context, "STATUS_MODE", mode);
        // Only the low 8 bits are sent: mode 300 (0x12C) becomes 44 (0x2C).
        DeviceCommand command = new DeviceCommand(
                Command.CMD_SET_MODE, new byte[]{(byte) (mode & 0xFF)}, null);
        sendCommand(command);
    }

    /**
     * 添加与设备同步数据的回调接口
     * @param callback SyncListener
     */
    public void addCallback(SyncListener callback) {
        syncListener = callback;
        if (null != service) {
            service.setSyncListener(callback);
        }
    }
}
