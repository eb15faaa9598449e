/*
 * Checks three ByteUtils encoders: padding a command to four bytes with its code last, building a
 * rename frame, and folding three bytes into the handshake key byte.
 */
package com.sp.led.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sp.led.command.Command;

import org.junit.Test;

/** The frames BluetoothLeService writes. */
public class ByteUtilsTest {

    @Test
    public void padToFourKeepsUpToThreeParamsBeforeTheCode() {
        byte[] one = ByteUtils.padToFour(new byte[]{5}, Command.CMD_SET_MODE.getCode());
        assertEquals(4, one.length);
        assertEquals(5, one[0]);
        assertEquals(0x08, one[3]);
        // A fourth param is dropped, and the code of CMD_LED_ON, 0xAA, takes the last byte.
        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0xAA},
                ByteUtils.padToFour(new byte[]{1, 2, 3, 4}, Command.CMD_LED_ON.getCode()));
    }

    @Test
    public void renameFrameIsLengthTwoZerosCodeAndName() {
        assertArrayEquals(new byte[]{3, 0, 0, 0x03, 'L', 'E', 'D'},
                ByteUtils.buildFrame(ByteUtils.stringToBytes("LED")));
        // An empty name gives no frame.
        assertNull(ByteUtils.buildFrame(ByteUtils.stringToBytes("")));
    }

    @Test
    public void handshakeKeyByte() {
        // 0x03 & 0x41 is 0x01, which shifted left is 0x02; OR 0x01 gives 0x03; 0x10 >> 2 is 0x04;
        // together they give 0x07, the same key byte LedController computes.
        assertEquals(0x07, ByteUtils.unpackByte(new byte[]{0x01, 0x03, 0x10}));
        // Only bits 0 and 6 of the middle byte count; the top bits of the last byte are dropped.
        assertEquals((byte) 0xBF, ByteUtils.unpackByte(new byte[]{(byte) 0x80, (byte) 0xBE, (byte) 0xFC}));
    }
}
