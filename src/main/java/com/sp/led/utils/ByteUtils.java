package com.sp.led.utils;

import com.sp.led.command.Command;

import java.util.Random;

/**
 * Byte Utils
 */
public class ByteUtils {

    /**
     * using for logging hex data.
     * @param src
     * @return
     */
    public static String toHexString(byte[] src) {
        // Returns null, not "[]", for null or empty input; e.g. {0x0A, (byte) 0xFF} gives "[0x0a,
        // 0xff]".
        StringBuilder builder = new StringBuilder("[");
        if (src == null || src.length <= 0) {
            return null;
        } else {
            for (byte bs : src) {
                // Masking keeps negative bytes from sign-extending to "ffffff.."; single hex
                // digits get a leading 0.
                int v = bs & 0xFF;
                String hex = Integer.toHexString(v);
                builder.append("0x");
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
                builder.append(", ");
            }
        }
        // delete last ", "
        builder.delete(builder.length()-2, builder.length());
        return builder.append("]").toString();
    }

    /**
     * unpack 3 bytes
     * @param buffer buffer.length==3
     * @return byte
     */
    public static byte unpackByte(byte[] buffer) {
        // Needs buffer.length >= 3. Only bits 0 and 6 of buffer[1] survive, moved to bits 1 and 7;
        // e.g. {0x01, 0x03, 0x10} gives 0x07.
        int value = 0;
        value = buffer[1];
        value = value << 1;
        value = value & 0xFE;
        value = value & 0x83;
        value = value | (buffer[0]);
        value = value | ((buffer[2] >> 2) & 0x3F);
        return (byte) value;
    }

    /**
     * pack four bytes
     * @return a bytes with four bytes.
     */
    public static byte[] packBytes(byte length, byte addrH, byte addrL, byte cmd) {
        return  new byte[] {length, addrH, addrL, cmd};
    }

    /**
     *
     * @param params params
     * @param command command.getCode()
     * @return a bytes with four bytes.
     */
    public static byte[] padToFour(byte[] params, byte command) {
        // Up to three leading bytes of params are kept and extra ones dropped; missing positions
        // stay random; byte 3 is always command.
        byte[] frame = new byte[4];
        byte[] random = ByteUtils.randomBytes();

        if (null != params) {
            if (params.length == 1) {
                random[0] = params[0];
            } else if (params.length == 2) {
                random[0] = params[0];
                random[1] = params[1];
            } else if (params.length >= 3) {
                random[0] = params[0];
                random[1] = params[1];
                random[2] = params[2];
            }
        }

        frame[0] = random[0];
        frame[1] = random[1];
        frame[2] = random[2];
        frame[3] = command;

        return frame;
    }

    /**
     *
     * @param packetBuffer packetBuffer
     * @return
     */
    public static byte[] buildFrame(byte[] packetBuffer) {
        // Byte 0 keeps only the low 8 bits of the payload length and byte 3 is always CMD_RENAME;
        // a 5-byte payload gives a 9-byte frame {5, 0, 0, code, ...}.
        int headerLength = 4;
        if (null == packetBuffer || packetBuffer.length <= 0) {
            return null;
        }
        // frame len = packetbuffer len + 4
        byte[] frame = new byte[packetBuffer.length + headerLength];
        // the data bytes format: byte[4]+byte[n] ====> bytes.length=n+4
        frame[0] = (byte) packetBuffer.length;
        // [1][2] already 00, 00
        frame[3] = Command.CMD_RENAME.getCode();
        // payload
        System.arraycopy(packetBuffer, 0, frame, headerLength, packetBuffer.length);
        return frame;
    }

    /**
     *
     * @return random bytes
     */
    public static byte[] randomBytes() {
        byte[] b = new byte[3];
        Random rd = new Random();
        rd.nextBytes(b);
        for (int i=0; i<3; i++) {
            // Never returns 0x83 or 0x38: those become 0x84 and 0x39.
            if ((b[i] & 0xFF) == 0x83 || b[i] == 0x38) {
                b[i] += 0x1;
            }
        }
        return b;
    }

    /**
     *
     * @param str
     * @return
     */
    public static byte[] stringToBytes(String str) {
        byte[] b = null;
        if (StringUtils.isNotEmpty(str)) {
            int length = str.length();
            b = new byte[length];
            for (int i=0; i<length; i++) {
                // Keeps only each char's low 8 bits, e.g. 'A' becomes 0x41; null when
                // StringUtils.isNotEmpty rejects str.
                b[i] = (byte) str.charAt(i);
            }
        }
        return b;
    }
}
