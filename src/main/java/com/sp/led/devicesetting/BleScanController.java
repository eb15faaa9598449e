/*
 * Presents BLE scanning and device settings to a DevSettingView, and registers itself with that
 * view on construction. A scan runs for up to 5 seconds and pushes the connected device and then
 * every scan hit to view.updateDevice on the main thread. bindAdapter must supply an adapter
 * before start or resetLoading; otherwise a visible scan only asks the view to check Bluetooth
 * state. Setting methods wrap values in DeviceCommand objects, send them through BleServiceManager
 * and store the values in StatusManager. On API 21+ it scans with BluetoothLeScanner; below that
 * it uses the adapter's LeScanCallback.
 */
package com.sp.led.devicesetting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.device.DeviceInfo;
import com.sp.led.utils.BleServiceManager;
import com.sp.led.utils.ByteUtils;
import com.sp.led.utils.MainThread;
import com.sp.led.utils.StringUtils;
import com.sp.led.callback.ResultCallback;

public class BleScanController implements DevSettingPresenter {


    private DevSettingView view;
    private BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    private boolean scanning = false;
    private BluetoothLeScanner leScanner;
    private Context context;

    /**
     * view.onResult receives this presenter before context and handler are assigned; the Handler
     * uses the constructing thread's looper to run the scan timeout.
     */
    public BleScanController(Context context, DevSettingView view) {
        this.view = view;
        view.onResult(this);
        this.context = context;
        this.handler = new Handler();
    }



    /**
     * The legacy callback passes no advertised name, so reportScanResult falls back to the
     * device's own name.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> reportScanResult(device,null);
    /**
     * Prefers the name from the advertisement record; a missing record leaves it null for the
     * fallback in reportScanResult.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String name = null;
            ScanRecord sr = result.getScanRecord();
            if (sr != null) {
                name = sr.getDeviceName();
            }
            reportScanResult(result.getDevice(), name);
        }
    };
    /**
     * Both guards skip the action silently while bindAdapter has not provided an adapter or
     * scanner.
     */
    private void runIfAdapterPresent(Runnable action) {
        if (bluetoothAdapter != null) action.run();
    }
    private void runIfScannerPresent(Runnable action) {
        if (leScanner != null) action.run();
    }

    /**
     * The SDK check matches stopLeScan, so the callback object that started a scan is the one used
     * to stop it.
     */
    private void startLeScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runIfScannerPresent(() -> leScanner.startScan(scanCallback));
        } else {
            runIfAdapterPresent(() -> bluetoothAdapter.startLeScan(leScanCallback));
        }
    }

    private void stopLeScan()  {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runIfScannerPresent(() -> leScanner.stopScan(scanCallback));
        } else {
            runIfAdapterPresent(() -> bluetoothAdapter.stopLeScan(leScanCallback));
        }
    }



    /**
     * The 5000 ms stop is posted before scanning starts, so each run ends by itself unless
     * stopScan cancels it. The connected device is reported first, so it is listed even without a
     * scan hit. With showLoading false the refresh indicator is left untouched.
     */
    private void scan(boolean showLoading) {
        if (bluetoothAdapter != null) {
            handler.postDelayed(() -> {
                scanning = false;
                if (showLoading) view.stopRefreshing();
                stopLeScan();
            }, 5000);

            if(bluetoothAdapter!=null){
                scanning=true;
                if (showLoading) view.startRefreshing();
                //开始扫描
                reportConnectedDevice();
                startLeScan();
            }
        } else {
            if (showLoading) view.checkBluetoothState();
        }
    }


    /**
     * Runs only when StatusManager reports a valid status, and passes a new DeviceInfo carrying
     * just the name and address.
     */
    private void reportConnectedDevice() {
        if (StatusManager.getInstance().isValid()) {
            DeviceInfo status = StatusManager.getInstance().getStatus();
            DeviceInfo device = new DeviceInfo();
            device.setName(status.getName());
            device.setAddress(status.getAddress());
            view.updateDevice(device);
        }
    }

    /**
     * Name priority is the advertised name, then the trimmed device name, then "Unknown"; for
     * example, no advertised name and a device name of " Strip " gives "Strip".
     */
    private void reportScanResult(BluetoothDevice d, String name) {
        MainThread.runOnMainThread(() -> {
            String deviceName = name;
            DeviceInfo device = new DeviceInfo();
            if (!StringUtils.isNotEmpty(deviceName)) {
                if (StringUtils.isNotEmpty(d.getName())) {
                    deviceName = d.getName().trim();
                } else {
                    deviceName = "Unknown";
                }
            }
            device.setName(deviceName);
            device.setAddress(d.getAddress());
            view.updateDevice(device);
        });
    }


    /**
     * Receives both counts on success, or -1 for each on failure.
     */
    public interface PixelCountCallback{
        void onPixelCountSet(boolean result, int dotCount, int segCount);
    }

    /**
     * Empty or non-numeric text throws NumberFormatException before anything is sent. Each count
     * goes out as one byte, seg first and then dot, so a value of 300 is sent as 44; the unwrapped
     * ints are what get stored and reported on success.
     */
    @Override
    public void updatePixelCount(Editable dotCountText, Editable segCountText, PixelCountCallback pixelCountCallback) {
        int segCount = Integer.parseInt(segCountText.toString());
        int dotCount = Integer.parseInt(dotCountText.toString());

        DeviceCommand cmd = new DeviceCommand(Command.CMD_SET_LED_PIXELS_COUNT, new byte[]{(byte) (segCount & 0xff), (byte) (dotCount & 0xff)}, (result, response) ->
                MainThread.runOnMainThread(() -> {
                    if (result) {
                        StatusManager.getInstance().putInt(context, "STATUS_SEG_LED", segCount);
                        StatusManager.getInstance().putInt(context, "STATUS_DOT_LED", dotCount);
                        if(pixelCountCallback!=null){
                            pixelCountCallback.onPixelCountSet(true, dotCount,segCount);
                        }
                    } else {
                        if(pixelCountCallback!=null){
                            pixelCountCallback.onPixelCountSet(false,-1,-1);
                        }
                    }
                }));
        BleServiceManager.getInstance().sendCommand(cmd);
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void renameDevice(String newName, ResultCallback callback) {
        // The reply waits 100 ms on the callback thread before posting to the main thread, and the
        // scan restarts only when a callback was supplied.
        DeviceCommand cmd = new DeviceCommand(Command.CMD_RENAME, ByteUtils.stringToBytes(newName), (result, response) -> {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MainThread.runOnMainThread(() -> {
                if (callback != null) {
                    callback.onResult(result);
                    start();
                }
            });
        });
        BleServiceManager.getInstance().sendCommand(cmd);
    }

    @Override
    public void bindAdapter(BluetoothAdapter adapter) {
        this.bluetoothAdapter = adapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runIfAdapterPresent(() -> leScanner = bluetoothAdapter.getBluetoothLeScanner());
        }
    }


    @Override
    public void resetLoading() {
        view.reloadList();
        scan(false);
    }

    /**
     * Removes every pending handler message, including the scheduled 5 s stop, and then stops the
     * scan at once.
     */
    @Override
    public void stopScan(boolean showLoading) {
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        scanning = false;
        if (showLoading) view.stopRefreshing();
        stopLeScan();
    }

    /**
     * Sends only the low byte of value with no callback, and stores the IC or RGB value as soon as
     * the command is handed over, without waiting for a result.
     */
    @Override
    public void setLedValue(Command cmd, int value) {
        DeviceCommand command=new DeviceCommand(cmd,new byte[]{(byte) (value & 0xff) }, null);
        BleServiceManager.getInstance().sendCommand(command);
        if (cmd == Command.CMD_SET_IC) {
            StatusManager.getInstance().putInt(context, "STATUS_IC", value);
        }else if (cmd == Command.CMD_SET_RGB){
            StatusManager.getInstance().putInt(context, "STATUS_RGB", value);
        }
    }

    @Override
    public void start() {
        scan(true);
    }
}
