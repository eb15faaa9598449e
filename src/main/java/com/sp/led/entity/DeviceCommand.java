package com.sp.led.entity;

import com.sp.led.command.Command;

/**
 * One command packet for BluetoothLeService: the command, its parameter bytes and an optional
 * callback for the result.
 */
public class DeviceCommand {

    private final Command command;
    private final byte[] params;
    private final CommandCallback callback;

    public DeviceCommand(Command command, byte[] params, CommandCallback callback) {
        this.command = command;
        this.params = params;
        this.callback = callback;
    }

    public Command getCommand() {
        return command;
    }

    public byte[] getParams() {
        return params;
    }

    public CommandCallback getCallback() {
        return callback;
    }

    public interface CommandCallback {
        void onResult(boolean result, byte[] response);
    }
}
