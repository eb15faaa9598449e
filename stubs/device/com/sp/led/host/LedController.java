package com.sp.led.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bluetooth LED controller (a device), for runs and tests under Robolectric.
 * Each controller advertises its name, serves service ffe0 / characteristic ffe1 / descriptor
 * 2902, answers the handshake {k0, k1, k2, 0x01} with its key byte and a 0x01 status frame of its
 * own state, and changes that state on every command {p0, p1, p2, code} and rename frame
 * {len, 0, 0, 0x03, name...}. It keeps every frame it got. Its colours start red and its gain at
 * 128, as the app shows them before any report.
 */
public class LedController {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final List<LedController> controllers = new CopyOnWriteArrayList<>();

    public final String address;
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    public volatile String name;
    public volatile boolean on = true, noMusicAuto, stripAuto, screenAuto;
    public volatile int rgb, ic, segs = 4, dots = 30, mode = 1, speed = 128, brightness = 200, white, firmware = 3;
    public volatile int staticColor = 0xFFFF0000, stripColor = 0xFFFF0000, colColor = 0xFFFF0000, dotColor = 0xFFFF0000,
            gain = 128;
    /** Answers the handshake with a wrong key byte. */
    public volatile boolean wrongKey;
    /** The link refuses every write. */
    public volatile boolean refuseWrites;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic characteristic;

    private LedController(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /**
     * Starts a controller advertising name (none when null) at address; Bluetooth must be on.
     */
    public static LedController advertise(String name, String address) {
        LedController controller = new LedController(name, address);
        controllers.add(controller);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(controller::accept);
        return controller;
    }

    public static void reset() {
        controllers.clear();
    }

    private static LedController of(BluetoothGatt gatt) {
        for (LedController controller : controllers) {
            if (controller.address.equals(gatt.getDevice().getAddress())) {
                return controller;
            }
        }
        return null;
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        this.gatt = gatt;
        // The link comes up after connectGatt has returned, as on a real stack.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    ScanResult advert() {
        byte[] flags = {2, 0x01, 0x06};
        byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] record = new byte[flags.length + (name == null ? 0 : 2 + nameBytes.length)];
        System.arraycopy(flags, 0, record, 0, flags.length);
        if (name != null) {
            record[3] = (byte) (nameBytes.length + 1);
            record[4] = 0x09;
            System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
    }

    private void receive(byte[] frame) {
        frames.add(frame);
        int code = frame[3] & 0xFF;
        int p0 = frame[0] & 0xFF, p1 = frame[1] & 0xFF, p2 = frame[2] & 0xFF;
        if (code == 0x03 && frame.length == p0 + 4) {
            name = new String(frame, 4, p0, StandardCharsets.ISO_8859_1);
            return;
        }
        switch (code) {
            case 0x01:
                byte key = (byte) (((p1 & 0x41) << 1) | p0 | (p2 >> 2));
                byte[] reply = new byte[15];
                reply[0] = (byte) (wrongKey ? ~key : key);
                System.arraycopy(status(), 0, reply, 1, 14);
                // A real stack answers from its own thread, after the write call has returned.
                new Thread(() -> {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                    send(reply);
                }).start();
                break;
            case 0xAA: on = true; break;
            case 0xBB: on = false; break;
            case 0x04: rgb = p0; break;
            case 0x05: ic = p0; break;
            case 0x06: segs = p0; dots = p1; break;
            case 0x08:
                mode = p0;
                noMusicAuto = stripAuto = screenAuto = false;
                break;
            case 0x09: speed = p0; break;
            case 0x0A: brightness = p0; break;
            case 0x0B: white = p0; break;
            case 0x0C:
                staticColor = 0xFF000000 | p0 << 16 | p1 << 8 | p2;
                mode = 181;
                noMusicAuto = false;
                break;
            case 0x0D: noMusicAuto = p0 == 1; break;
            case 0x0E: stripColor = 0xFF000000 | p0 << 16 | p1 << 8 | p2; break;
            case 0x0F: stripAuto = true; break;
            case 0x10: colColor = 0xFF000000 | p0 << 16 | p1 << 8 | p2; break;
            case 0x11: dotColor = 0xFF000000 | p0 << 16 | p1 << 8 | p2; break;
            case 0x12: screenAuto = true; break;
            case 0x13: gain = p0; break;
            default: break;
        }
    }

    /** The 14 bytes of a 0x01 status frame: on, rgb, IC, segments, dots, mode, autos, speed, brightness, white, firmware. */
    private byte[] status() {
        return bytes(0x01, on ? 1 : 0, rgb, ic, segs, dots, mode, noMusicAuto ? 1 : 0, stripAuto ? 1 : 0,
                screenAuto ? 1 : 0, speed, brightness, white, firmware);
    }

    /** The 14 bytes of a 0x02 status frame: solid, strip, column and dot colours as r, g, b, then the gain. */
    private byte[] colours() {
        return bytes(0x02, staticColor >> 16, staticColor >> 8, staticColor, stripColor >> 16, stripColor >> 8, stripColor,
                colColor >> 16, colColor >> 8, colColor, dotColor >> 16, dotColor >> 8, dotColor, gain);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private void send(byte[] value) {
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }

    /** Pushes the 15-byte 0x01 and 0x02 status frames of the current state, as the controller does on a change. */
    public void pushStatus() {
        for (byte[] status : new byte[][]{status(), colours()}) {
            byte[] frame = new byte[15];
            System.arraycopy(status, 0, frame, 1, 14);
            send(frame);
        }
    }

    /** The controller drops the link. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** Each write reaches the controller that the gatt is linked to. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        @RealObject
        private BluetoothGatt realGatt;

        @Override
        @Implementation
        protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
            LedController controller = of(realGatt);
            if (controller != null && controller.refuseWrites) {
                return false;
            }
            boolean result = super.writeCharacteristic(c);
            if (controller != null && result) {
                controller.receive(c.getValue().clone());
            }
            return result;
        }
    }

    /** A scan hears every advertising controller. */
    @Implements(BluetoothLeScanner.class)
    public static class Scanner extends ShadowBluetoothLeScanner {
        @Override
        @Implementation
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
            for (LedController controller : new ArrayList<>(controllers)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, controller.advert());
            }
        }
    }
}
