/*
 * Checks the DeviceQueue singleton. A second device at an address already held is not stored, a
 * sixth address pushes out the first one added and closes its gatt, and remove drops an entry and
 * closes its gatt.
 */
package com.sp.led.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.sp.led.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueueTest {

    /**
     * Lookups pass a device with a null gatt, so entries are matched by name and address.
     */
    private static DeviceInfo device(int n, BluetoothGatt gatt) {
        DeviceInfo d = new DeviceInfo();
        d.setName("LED-" + n);
        d.setAddress("00:00:00:00:00:0" + n);
        d.setGatt(gatt);
        return d;
    }

    /**
     * A shadowed gatt, so the test can ask whether the queue closed it.
     */
    private static BluetoothGatt gatt(int n) {
        return ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:0" + n));
    }

    @Test
    public void holdsFiveUniqueByAddressAndClosesTheEvicted() {
        DeviceQueue queue = DeviceQueue.getInstance();
        // Emptied first, because the singleton may hold devices from earlier use.
        queue.clear();
        BluetoothGatt first = gatt(1);
        queue.add(device(1, first));
        queue.add(device(1, gatt(9)));
        // The first gatt is still held, so the duplicate at address 1 was not stored over it.
        assertSame(first, queue.getGatt(device(1, null)));
        // Five more addresses make six, one over the five held, so device 1, the oldest, is pushed
        // out.
        for (int n = 2; n <= 6; n++) {
            queue.add(device(n, gatt(n)));
        }
        assertNull(queue.getGatt(device(1, null)));
        assertTrue(shadowOf(first).isClosed());
        BluetoothGatt second = queue.getGatt(device(2, null));
        assertFalse(shadowOf(second).isClosed());
        queue.remove(device(2, null));
        assertNull(queue.getGatt(device(2, null)));
        assertTrue(shadowOf(second).isClosed());
    }
}
