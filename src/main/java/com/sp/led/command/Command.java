/*
 * Lists the commands, each paired with a one-byte code and a text label. The code comes from
 * getCode() and the label from getName(). Every constant has a different code.
 */
package com.sp.led.command;

public enum Command {
    CMD_LED_ON((byte) 0xAA, "CMD_LED_ON"),
    CMD_LED_OFF((byte) 0xBB, "CMD_LED_OFF"),
    CMD_CHECK_DEVICE((byte) 0x01, "CMD_CHECK_DEVICE"),
    CMD_GET_INFO((byte) 0x02, "CMD_GET_INFO"),
    CMD_RENAME((byte) 0x03, "CMD_RENAME"),
    /**
     * The label "CMD_SET_RGB_SEQ" differs from the constant's own name, so getName() and the
     * enum's built-in name() return different strings here.
     */
    CMD_SET_RGB((byte) 0x04, "CMD_SET_RGB_SEQ"),
    /**
     * The label here also differs from the constant name, ending in "_IC_MODEL".
     */
    CMD_SET_IC((byte) 0x05, "CMD_SET_IC_MODEL"),
    CMD_SET_LED_PIXELS_COUNT((byte) 0x06, "CMD_SET_LED_PIXELS_COUNT"),
    CMD_SET_MODE((byte) 0x08, "CMD_SET_MODE"),
    CMD_SET_NO_MUSIC_SPEED((byte) 0x09, "CMD_SET_NO_MUSIC_SPEED"),
    CMD_SET_NO_MUSIC_BRIGHTNESS((byte) 0x0A, "CMD_SET_NO_MUSIC_BRIGHTNESS"),
    CMD_SET_NO_MUSIC_WHITE_BRIGHTNESS((byte) 0x0B, "CMD_SET_NO_MUSIC_WHITE_BRIGHTNESS"),
    CMD_SET_NO_MUSIC_STATIC_COLOR((byte) 0x0C, "CMD_SET_NO_MUSIC_STATIC_COLOR"),
    CMD_SET_NO_MUSIC_AUTO_MODE((byte) 0x0D, "CMD_SET_NO_MUSIC_AUTO_MODE"),
    CMD_SET_STRIP_MUSIC_COLOR((byte) 0x0E, "CMD_SET_STRIP_MUSIC_COLOR"),
    CMD_SET_STRIP_MUSIC_AUTO_MODE((byte) 0x0F, "CMD_SET_STRIP_MUSIC_AUTO_MODE"),
    CMD_SET_SCREEN_MUSIC_COL_COLOR((byte) 0x10, "CMD_SET_SCREEN_MUSIC_COL_COLOR"),
    CMD_SET_SCREEN_MUSIC_DOT_COLOR((byte) 0x11, "CMD_SET_SCREEN_MUSIC_DOT_COLOR"),
    CMD_SET_SCREEN_MUSIC_AUTO_MODE((byte) 0x12, "CMD_SET_SCREEN_MUSIC_AUTO_MODE"),
    CMD_SET_MUSIC_GAIN((byte) 0x13, "CMD_SET_MUSIC_GAIN");


    private byte code;
    /**
     * This field is separate from the enum's built-in name(); getName() returns this label.
     */
    private String name;

    Command(byte code, String name) {
        this.code = code;
        this.name = name;
    }

    public byte getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
