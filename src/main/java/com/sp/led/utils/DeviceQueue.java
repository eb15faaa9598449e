/*
 * Keeps a process-wide list of at most five devices, each holding its BluetoothGatt and keyed by
 * address, so a connection can be found and closed later. add() ignores devices without an address
 * or already present, and when the list is full it drops the oldest entry after closing its gatt.
 * getGatt() looks an entry up by address, while remove() and clear() close each gatt as they drop
 * its entry.
 */
package com.sp.led.utils;

import android.bluetooth.BluetoothGatt;

import com.sp.led.device.DeviceInfo;

import java.util.Iterator;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 设备队列
 */
public class DeviceQueue {

    /**
     * Capacity 5 matches the size check in add(); insertion order is kept, so the head is always
     * the oldest device.
     */
    private Queue<DeviceInfo> devices = new LinkedBlockingQueue<>(5);
    private static volatile DeviceQueue instance;

    private DeviceQueue() {}

    /**
     * 获取对象
     * @return DeviceQueue
     */
    public static DeviceQueue getInstance() {
        if (null == instance) {
            synchronized (DeviceQueue.class) {
                if (null == instance) {
                    instance = new DeviceQueue();
                }
            }
        }
        return instance;
    }

    /**
     * 添加一个设备
     * @param d 设备
     */
    public void add(DeviceInfo d) {
        if (null == d || !StringUtils.isNotEmpty(d.getAddress())) {
            return;
        }
        boolean exists = false;
        if (!devices.isEmpty()) {
            for (DeviceInfo item : devices) {
                // Matching is by address only; re-adding a known address leaves the stored entry
                // and its gatt unchanged.
                if (Objects.equals(item.getAddress(), d.getAddress())) {
                    exists = true;
                    break;
                }
            }
        }
        if (!exists) {
            // Example: with A to E stored, adding F polls A, closes A's gatt and then appends F;
            // polling first keeps add() from throwing on the full bounded queue.
            if (devices.size() == 5) {
                DeviceInfo head = devices.poll();
                BluetoothGatt gatt = head.getGatt();
                if (null != gatt) {
                    gatt.close();
                }
                Logger.log("queue is full, remove device: " + head);
            }
            devices.add(d.copy());
        }
    }

    /**
     * get BluetoothGatt
     * @param d DeviceInfo
     * @return BluetoothGatt
     */
    public BluetoothGatt getGatt(DeviceInfo d) {
        if (null == d || devices.isEmpty()) {
            return null;
        }
        for (DeviceInfo item : devices) {
            // Returns the first entry whose address matches; null comes back when d is null, the
            // queue is empty or no address matches.
            if (Objects.equals(item.getAddress(), d.getAddress())) {
                return item.getGatt();
            }
        }
        return null;
    }

    /**
     * clear all devices gatt
     */
    public void clear() {
        if (!devices.isEmpty()) {
            Iterator<DeviceInfo> iterator = devices.iterator();
            while (iterator.hasNext()) {
                BluetoothGatt gatt = iterator.next().getGatt();
                if (null != gatt) {
                    gatt.close();
                }
                iterator.remove();
            }
        }
    }

    /**
     * remove device
     * @param d DeviceInfo
     */
    public void remove(DeviceInfo d) {
        if (null == d || devices.isEmpty()) {
            return;
        }
        Iterator<DeviceInfo> iterator = devices.iterator();
        while (iterator.hasNext()) {
            DeviceInfo it = iterator.next();
            if (Objects.equals(it.getAddress(), d.getAddress())) {
                BluetoothGatt gatt = it.getGatt();
                if (null != gatt) {
                    gatt.close();
                }
                iterator.remove();
            }
        }
    }
}
