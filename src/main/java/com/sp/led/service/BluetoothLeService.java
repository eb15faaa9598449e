/*
 * Bound Android service that owns one GATT connection to an LED controller and sends every command
 * through a single characteristic. connect opens or reuses a connection; gattCallback then
 * discovers services, turns on notifications for the ffe1 characteristic and queues a
 * CMD_CHECK_DEVICE handshake whose result sets deviceReady. enqueueCommand puts a command in a
 * one-slot holder and starts a CommandRunner thread, and a lock lets only one runner drain the
 * slot at a time. Ordinary writes require deviceReady, while the handshake writes and then sleeps
 * until a notification interrupts it or 5 s pass. Unbinding disconnects, closes the GATT and stops
 * the runners through taskRunFlag.
 */
package com.sp.led.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.entity.DeviceCommand.CommandCallback;
import com.sp.led.device.DeviceInfo;
import com.sp.led.listener.ListenerRegistry;
import com.sp.led.utils.ByteUtils;
import com.sp.led.utils.DeviceQueue;
import com.sp.led.utils.Logger;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    /**
     * Set to 1 when a new connection starts, 2 once connected, 3 after a failed connect, 4 after
     * an established link drops, and 0 when the GATT is closed.
     */
    private int connectionState = 0;
    private SyncListener syncListener;
    /**
     * One-slot holder: a newer enqueue replaces a command that the runner has not taken yet.
     */
    private DeviceCommand command;
    /**
     * Static, so every instance shares it; onBind sets it and onUnbind clears it to end the runner
     * loops.
     */
    private static boolean taskRunFlag = true;
    /**
     * Held by the one CommandRunner that is draining the slot; other runners fail tryLock and
     * exit.
     */
    private ReentrantLock commandLock=new ReentrantLock();
    private BluetoothGattCharacteristic characteristic = null;


    /**
     * Set from the handshake result and cleared by connect and disconnect; writeCharacteristic and
     * notification parsing both require it.
     */
    private boolean deviceReady;
    /**
     * Holds the last notified value; writeAndWaitResponse nulls it before each handshake write, so
     * an old reply is never reported.
     */
    private byte[] receivedValue;
    /**
     * Holds the thread that is sleeping in writeAndWaitResponse, so that the next notification can
     * interrupt it and end the wait early.
     */
    private Thread waitingThread;


    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        //接收指示的数据，这是接收设备传来的信息的回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            receivedValue = characteristic.getValue();
            Logger.logWithTag(TAG,"onCharacteristicChanged: " + ByteUtils.toHexString(receivedValue));
            // After the handshake, a 15-byte notification is an unsolicited status: the first byte
            // is dropped, the other 14 are parsed, and the sync listener is asked to refresh.
            // Before deviceReady is set, the same frame is left for sendCheckDevice to check.
            if (deviceReady && receivedValue!=null && receivedValue.length==15){
                StatusManager.getInstance().parseResponse(getApplicationContext(), Arrays.copyOfRange(receivedValue,1,receivedValue.length));
                if(syncListener!=null){
                    Logger.logWithTag(TAG,"start sync...");
                    syncListener.requestSync();
                }
            }
            // Any notification, parsed or not, wakes the waiting handshake thread.
            if(waitingThread!=null){
                waitingThread.interrupt();
                waitingThread=null;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.logWithTag(TAG, "onCharacteristicRead: " + ByteUtils.toHexString(ch.getValue()));
            }
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.logWithTag(TAG, "onCharacteristicWrite: " + ByteUtils.toHexString(characteristic.getValue()));
            }
        }


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.logWithTag(TAG, "onConnectionStateChange: status->"+status+"  newState->"+newState);
            // Service discovery starts on the service's own gatt field. A disconnect from state 2
            // drops the device from the DeviceQueue cache and notifies listeners; a disconnect
            // from any other state counts as a failed connect, so the GATT is closed and listeners
            // hear of the failure.
            if (newState == BluetoothProfile.STATE_CONNECTED) {// 连接成功
                connectionState = 2;
                Logger.logWithTag(TAG, "Connected to GATT server. Attempting to start service discovery:" + BluetoothLeService.this.gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {// 断开连接
                Logger.logWithTag(TAG, "Disconnected from GATT server.");
                if (BluetoothLeService.this.connectionState == 2) {// 从连接的状态断开
                    Logger.logWithTag(TAG, "CONNECT_STATE_DISCONNECTED");
                    connectionState = 4;
                    DeviceInfo devInfo = StatusManager.getInstance().getStatus();
                    DeviceQueue.getInstance().remove(devInfo);
                    ListenerRegistry.getInstance().notifyDeviceDisconnected(devInfo);
                } else {// 连接失败
                    Logger.logWithTag(TAG, "CONNECT_STATE_FAILURE");
                    if (BluetoothLeService.this.gatt != null) {
                        BluetoothLeService.this.gatt.close();
                    }
                    connectionState = 3;
                    ListenerRegistry.getInstance().notifyConnectFailed();
                }
            }else{
                Logger.logWithTag(TAG, "not enter any condition");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.logWithTag(TAG,"onServicesDiscovered status -> "+status);
            // Only a successful discovery fetches characteristic ffe1 of service ffe0, enables its
            // notifications, announces the connection and then queues the handshake.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.logWithTag(TAG,"===> connect success. start getting characteristic....");
                connectionState = 2;
                characteristic = getGattService("0000ffe0-0000-1000-8000-00805f9b34fb").getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                Logger.logWithTag(TAG,"===> got characteristic-> "+characteristic +". start open notify...");
                setCharacteristicNotify(characteristic, true);
                Logger.logWithTag(TAG,"===> open notify success...");
                ListenerRegistry.getInstance().notifyConnectSuccess(StatusManager.getInstance().getMirror());
                Logger.logWithTag(TAG,"start sending check device data~");
                ListenerRegistry.getInstance().notifyChecking();
                // deviceReady follows the handshake result, and listeners hear which it was.
                DeviceCommand cmd=new DeviceCommand(Command.CMD_CHECK_DEVICE, null, new CommandCallback() {
                    @Override
                    public void onResult(boolean isSuccess, byte[] data) {
                        deviceReady = isSuccess;
                        if(deviceReady){
                            ListenerRegistry.getInstance().notifyCheckSuccess(StatusManager.getInstance().getMirror());
                        }else{
                            ListenerRegistry.getInstance().notifyCheckFailed();
                        }
                    }
                });
                enqueueCommand(cmd);
            }else{
                Logger.logWithTag(TAG, "onServicesDiscovered received: " + status);
            }
        }
    };

    /**
     * Drains the slot until it is empty or taskRunFlag is cleared. Each command is taken and the
     * slot is nulled before sending, so a command enqueued during a send is picked up on the next
     * iteration.
     */
    private class CommandRunner implements Runnable {

        @Override
        public void run() {
            if (!commandLock.tryLock()) {
                Logger.logWithTag(TAG, "bluetooth service locked.");
                return;
            }
            try {
                Logger.logWithTag(TAG, "taskRunFlag: "+taskRunFlag);
                Logger.logWithTag(TAG, "command is null: "+ (command == null));
                while (taskRunFlag && command != null) {
                    DeviceCommand currentCommand = command;
                    command = null;
                    if (currentCommand != null) {
                        Logger.logWithTag(TAG,"command: "+currentCommand.getCommand().getName());
                        // Setting commands are sent only while StatusManager reports the device
                        // on; otherwise they are dropped without calling their callback. A command
                        // not named in any case is skipped.
                        switch (currentCommand.getCommand()) {
                            case CMD_CHECK_DEVICE:
                                sendCheckDevice(currentCommand);
                                break;
                            case CMD_LED_ON:
                            case CMD_LED_OFF:
                            case CMD_GET_INFO:
                                sendCommand(currentCommand);
                                break;
                            case CMD_SET_IC:
                            case CMD_SET_RGB:
                            case CMD_SET_LED_PIXELS_COUNT:
                            case CMD_SET_MODE:
                            case CMD_SET_NO_MUSIC_AUTO_MODE:
                            case CMD_SET_NO_MUSIC_STATIC_COLOR:
                            case CMD_SET_NO_MUSIC_SPEED:
                            case CMD_SET_NO_MUSIC_BRIGHTNESS:
                            case CMD_SET_NO_MUSIC_WHITE_BRIGHTNESS:
                            case CMD_SET_STRIP_MUSIC_COLOR:
                            case CMD_SET_STRIP_MUSIC_AUTO_MODE:
                            case CMD_SET_SCREEN_MUSIC_DOT_COLOR:
                            case CMD_SET_SCREEN_MUSIC_COL_COLOR:
                            case CMD_SET_SCREEN_MUSIC_AUTO_MODE:
                            case CMD_SET_MUSIC_GAIN:
                                if (StatusManager.getInstance().isDeviceOn(getApplicationContext())) {
                                    sendCommand(currentCommand);
                                }
                                break;
                            case CMD_RENAME:
                                sendRename(currentCommand);
                                break;
                        }
                    }
                    try{
                        // Keeps consecutive writes at least 80 ms apart.
                        Thread.sleep(80L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // An exception while sending ends the loop; finally still releases the lock, and
                // the recheck below can start it again.
                e.printStackTrace();
            } finally {
                commandLock.unlock();
            }
            // A command enqueued after the loop's last check found the lock held: take it now.
            if (taskRunFlag && command != null) {
                run();
            }
        }
    }

    /**
     * Null is ignored. Every call starts a new thread, but only the one that gets the lock sends;
     * the rest return at tryLock.
     */
    public void enqueueCommand(DeviceCommand command) {
        if (command!=null){
            this.command = command;
            new Thread(new CommandRunner()).start();
        }
    }

    public void setSyncListener(SyncListener listener) {
        this.syncListener = listener;
    }

    /**
     * Builds a challenge from random bytes: three key bytes plus the command code go through
     * packBytes, and keyCode is derived from the key. A reply passes only if it is 15 bytes long
     * and its first byte equals keyCode; bytes 1 to 14 are then parsed as the device status. The
     * callback gets true or false and never the data.
     */
    private void sendCheckDevice(DeviceCommand cmd) {
        if (cmd != null) {
            byte[] key = ByteUtils.randomBytes();
            byte keyCode = ByteUtils.unpackByte(key);
            byte[] params = ByteUtils.packBytes(key[0],key[1], key[2], Command.CMD_CHECK_DEVICE.getCode());
            Logger.logWithTag(TAG,Command.CMD_CHECK_DEVICE.getName()+" key -> " + ByteUtils.toHexString(new byte[]{keyCode}));
            Logger.logWithTag(TAG,Command.CMD_CHECK_DEVICE.getName()+" params -> " + ByteUtils.toHexString(params));
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CommandCallback cb = cmd.getCallback();
            writeAndWaitResponse(params, (result, response) -> {
                Logger.logWithTag(TAG,Command.CMD_CHECK_DEVICE.getName()+" response -> " + ByteUtils.toHexString(response));
                if (response != null && response.length == 15 && response[0] == keyCode) {
                    StatusManager.getInstance().parseResponse(getApplicationContext(), Arrays.copyOfRange(response,1,response.length));
                    if (cb != null) cb.onResult(true, null);
                } else {
                    if (cb != null) cb.onResult(false, null);
                }
            });
        }
    }

    /**
     * Blocks the runner thread: after a successful write it sleeps up to 5 s, and an incoming
     * notification interrupts the sleep. A failed write is retried once after 200 ms, and if both
     * attempts fail it does not wait. The callback then gets true with whatever receivedValue
     * holds, null if nothing arrived, so callers judge the reply by its data. Without a
     * characteristic or params it gets false and null.
     */
    private void writeAndWaitResponse(byte[] params, CommandCallback cb) {
        if (characteristic != null && params != null) {
            characteristic.setValue(params);
            receivedValue=null;
            // Set before the write, so a reply that comes at once still wakes this thread.
            waitingThread=Thread.currentThread();
            boolean writeResult = gatt.writeCharacteristic(characteristic);
            Logger.logWithTag(TAG, "writeResult: " + writeResult);
            if (!writeResult) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.logWithTag(TAG, "write failed retry!");
                writeResult = gatt.writeCharacteristic(characteristic);
            }
            if(writeResult){
                try {
                    // The InterruptedException caught here is the normal early wake-up path.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so that a later notification no longer interrupts this thread once the wait
            // is over.
            waitingThread=null;
            Logger.logWithTag(TAG, "writeResult: "+writeResult);
            if(cb !=null){
                cb.onResult(true, receivedValue);
            }
        }else{
            if(cb!=null){
                cb.onResult(false,null);
            }
        }
    }


    /**
     * padToFour frames the params with the command code, and the write does not wait for a reply.
     */
    private void sendCommand(DeviceCommand cmd) {
        if (cmd != null) {
            byte[] params = ByteUtils.padToFour(cmd.getParams(), cmd.getCommand().getCode());
            writeCharacteristic(params, cmd.getCallback());
        }
    }

    /**
     * Writes only when deviceReady is set and a characteristic exists; otherwise the callback gets
     * false at once. A failed write is retried once after 200 ms. A true result means only that
     * the write was started, not that the device answered.
     */
    private void writeCharacteristic(byte[] params, CommandCallback cb) {
        boolean writeResult=false;
        if (deviceReady && characteristic != null && params!=null) {
            characteristic.setValue(params);
            writeResult = gatt.writeCharacteristic(characteristic);
            if (!writeResult) {
                try{
                    Thread.sleep(200L);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                Logger.logWithTag(TAG,"write failed retry!");
                writeResult=gatt.writeCharacteristic(characteristic);
            }
            Logger.logWithTag(TAG, "write result: "+writeResult);
        }
        if(cb!=null){cb.onResult(writeResult, null);}
    }

    private void sendRename(DeviceCommand cmd) {
        if (cmd != null) {
            // Rename params are framed by buildFrame rather than padToFour.
            byte[] params = ByteUtils.buildFrame(cmd.getParams());
            writeCharacteristic(params, cmd.getCallback());
        }
    }

    /**
     * Enables local delivery, then writes ENABLE_NOTIFICATION_VALUE to the 2902 client
     * configuration descriptor so the device starts sending. The descriptor is written only when
     * the local call succeeds, and always with the enable value.
     */
    public void setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || gatt == null || characteristic == null) {
            Logger.logWithTag(TAG, "BluetoothAdapter not initialized");
            return;
        }
        boolean enable=gatt.setCharacteristicNotification(characteristic, enabled);
        if (enable) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }


    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Turns taskRunFlag back on, so runners work again after an earlier unbind.
        taskRunFlag = true;
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logWithTag(TAG,"unbind");
        // Disconnects first, then closes and drops the GATT, then clears taskRunFlag so running
        // loops stop after their current command.
        disconnect();
        closeGatt();
        taskRunFlag=false;
        return super.onUnbind(intent);
    }

    /**
     * 关闭蓝牙连接
     */
    public void closeGatt() {
        // A null gatt makes this a no-op; otherwise it closes the GATT, drops it and resets
        // connectionState to 0.
        if (gatt == null) {
            return;
        }
        gatt.close();
        gatt = null;
        connectionState = 0;
    }

    /**
     * 初始化蓝牙adapter
     */
    public boolean initialize() {
        // Must succeed before connect can work, since connect returns false while bluetoothAdapter
        // is null. The manager is fetched once, and the adapter is read again on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.logWithTag(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.logWithTag(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * 连接設備
     */
    public synchronized boolean connect(DeviceInfo entity) {
        // Clears deviceReady so the handshake must run again. A cached GATT is reused when its
        // connect() succeeds; otherwise its cache entry is removed and a new connection is opened
        // with autoConnect off, using LE transport on API 23+. True means only that an attempt
        // started, and the outcome arrives through gattCallback.
        deviceReady=false;
        Logger.logWithTag(TAG, "connect param: devInfoEntity<" + entity + ">");
        if (bluetoothAdapter == null || entity == null || entity.getAddress() == null) {
            Logger.logWithTag(TAG, "bluetooth no initiate!");
            return false;
        }
        // reuse a cached GATT connection if there is one
        BluetoothGatt cachedGatt = DeviceQueue.getInstance().getGatt(entity);
        if (cachedGatt != null) {
            if (cachedGatt.connect()) {
                ListenerRegistry.getInstance().notifyConnecting();
                gatt = cachedGatt;
                entity.setGatt(gatt);
                StatusManager.getInstance().updateMirror(entity);
                Logger.logWithTag(TAG, "connected before, reconnect success...");
                return true;
            }
            Logger.logWithTag(TAG, "connected before, reconnect failed...");
            DeviceQueue.getInstance().remove(entity);
        }
        // otherwise open a new connection
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(entity.getAddress());
        if (device == null) {
            Logger.logWithTag(TAG, "没找到设备, 连接失败！");
            return false;
        }
        gatt = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE) : device.connectGatt(this, false, gattCallback);
        ListenerRegistry.getInstance().notifyConnecting();
        Logger.logWithTag(TAG, "尝试创建一个新连接！");
        entity.setGatt(gatt);
        StatusManager.getInstance().updateMirror(entity);
        connectionState = 1;
        return true;
    }

    /**
     * 断开連接設備
     */
    public void disconnect() {
        // Clears deviceReady at once so that writes stop; the GATT stays open until closeGatt, and
        // the callback reports the disconnect.
        deviceReady=false;
        if (bluetoothAdapter == null || gatt == null) {
            Logger.logWithTag(TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.disconnect();
    }


    public BluetoothGattService getGattService(String serviceUuid) {
        // Requires a non-null gatt, and returns null when the service is not among those
        // discovered.
        return gatt.getService(UUID.fromString(serviceUuid));
    }
}
