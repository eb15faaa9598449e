/*
 * Feeds raw 14-byte response frames to the shared StatusManager and reads the stored fields back
 * through getInt and getBoolean. The leading byte picks the layout. 0x01 carries power, channel,
 * IC, LED counts, mode, the three auto flags, speed, brightness, white brightness and firmware.
 * 0x02 carries four colours and the gain. setUp clears the store before each test, so a key that
 * parseResponse never wrote reads as the -1 default.
 */
package com.sp.led.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One instance serves every test, so whatever a test stores stays visible to the next unless
     * setUp clears it.
     */
    private final StatusManager status = StatusManager.getInstance();

    @Before
    public void setUp() {
        status.clear(context);
    }

    /**
     * Each int is cut to its low byte, so 255 becomes the signed byte -1; the 255 read back for
     * white brightness shows the parser reads bytes as unsigned.
     */
    private static byte[] frame(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private int get(String key) {
        return status.getInt(context, key, -1);
    }

    /**
     * Builds a status-layout frame with power on and one segment of one dot, the given mode in
     * byte 6, and every other byte zero.
     */
    private void parseMode(int mode) {
        status.parseResponse(context, frame(0x01, 1, 0, 0, 1, 1, mode, 0, 0, 0, 0, 0, 0, 0));
    }

    @Test
    public void statusLayoutStoresEveryField() {
        // Byte by byte: 1 power on, 2 channel, 0x18 IC, 4 segments, 30 dots, 100 mode, then the
        // auto flags 1, 0, 1 for no-music, strip and screen, then speed 10, brightness 200, white
        // 255 and firmware 7.
        status.parseResponse(context, frame(0x01, 1, 2, 0x18, 4, 30, 100, 1, 0, 1, 10, 200, 255, 7));
        assertTrue(status.isDeviceOn(context));
        assertEquals(2, get("STATUS_RGB"));
        assertEquals(0x18, get("STATUS_IC"));
        assertEquals(4, get("STATUS_SEG_LED"));
        assertEquals(30, get("STATUS_DOT_LED"));
        assertEquals(100, get("STATUS_MODE"));
        // Mode 100 is stored both as the current mode and as the control-page mode.
        assertEquals(100, get("STATUS_NOT_MUSIC_MODE"));
        assertTrue(status.getBoolean(context, "STATUS_NO_MUSIC_AUTO", false));
        assertFalse(status.getBoolean(context, "STATUS_STRIP_AUTO", true));
        assertTrue(status.getBoolean(context, "STATUS_SCREEN_AUTO", false));
        assertEquals(10, get("STATUS_SPEED"));
        assertEquals(200, get("STATUS_BRIGHTNESS"));
        assertEquals(255, get("STATUS_WHITE_BRIGHTNESS"));
        assertEquals(7, get("STATUS_FW_VERSION"));
    }

    @Test
    public void modeRangesPickTheirPage() {
        // 181 is a control mode, 219 strip mode 29, 250 screen mode 30; 185, 251 and 0 are none.
        for (int mode : new int[]{181, 219, 250, 185, 251, 0}) {
            parseMode(mode);
        }
        // Each page key keeps the in-range mode that reached it, and the later 185, 251 and 0
        // leave those keys untouched, while STATUS_MODE follows the final frame, 0.
        assertEquals(181, get("STATUS_NOT_MUSIC_MODE"));
        assertEquals(29, get("STATUS_STRIP_MODE"));
        assertEquals(30, get("STATUS_SCREEN_MODE"));
        assertEquals(0, get("STATUS_MODE"));
    }

    @Test
    public void colourLayoutStoresBlackScreenColoursAsWhite() {
        // Colours are three RGB bytes each: 255,0,0 for no-music, zeros for the strip, zeros for
        // screen columns and 0,0,255 for screen dots, then the gain 77 in byte 13.
        status.parseResponse(context, frame(0x02, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 77));
        assertEquals(Color.RED, get("STATUS_NO_MUSIC_COLOR"));
        assertEquals(Color.BLACK, get("STATUS_STRIP_COLOR"));
        // The all-zero screen column colour comes back as white, whereas the same zeros for the
        // strip stay black.
        assertEquals(Color.WHITE, get("STATUS_SCREEN_COL_COLOR"));
        assertEquals(Color.BLUE, get("STATUS_SCREEN_DOT_COLOR"));
        assertEquals(77, get("STATUS_GAIN"));
    }

    @Test
    public void otherLengthsAndLayoutsAreIgnored() {
        // A 13-byte and a 15-byte status frame, then a 14-byte frame led by 0x03: none matches a
        // known layout, so nothing is stored.
        status.parseResponse(context, frame(0x01, 1, 2, 3, 4, 5, 6, 0, 0, 0, 1, 2, 3));
        status.parseResponse(context, frame(0x01, 1, 2, 3, 4, 5, 6, 0, 0, 0, 1, 2, 3, 4, 5));
        status.parseResponse(context, frame(0x03, 1, 2, 3, 4, 5, 6, 0, 0, 0, 1, 2, 3, 4));
        assertFalse(status.isDeviceOn(context));
        assertEquals(-1, get("STATUS_RGB"));
        assertEquals(-1, get("STATUS_MODE"));
    }
}
