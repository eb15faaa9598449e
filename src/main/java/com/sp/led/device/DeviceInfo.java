/*
 * Holds a BLE device's name, address and GATT connection. Equality and hashing use only the name
 * and address, so the connection plays no part in matching.
 */
package com.sp.led.device;

import android.bluetooth.BluetoothGatt;

public class DeviceInfo {

    private String name;
    private String address;
    private BluetoothGatt gatt;

    /**
     * The new holder gets the same BluetoothGatt reference, so both objects share one connection.
     */
    public DeviceInfo copy() {
        DeviceInfo info = new DeviceInfo();
        info.setName(getName());
        info.setAddress(getAddress());
        info.setGatt(getGatt());
        return info;
    }


    public BluetoothGatt getGatt() {
        return gatt;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DeviceInfo.class != o.getClass()) {
            return false;
        }

        DeviceInfo from = (DeviceInfo) o;

        // Both fields must be non-null on this side to match. Two distinct instances with null
        // names are never equal.
        return this.address != null && this.address.equals(from.address)
                && this.name != null && this.name.equals(from.name);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. Like equals, the hash ignores gatt.
        return (address == null ? 0 : address.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "device ==> name: " + name + "  address: " + address;
    }
}
