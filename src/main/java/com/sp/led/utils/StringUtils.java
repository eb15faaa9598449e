package com.sp.led.utils;

import android.view.View;

/**
 * String checks, and the size held in a MeasureSpec.
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * True for one or more decimal digits only, e.g. "120"; "", "-1" and "1.5" are not numeric.
     */
    public static boolean isNumeric(String str) {
        if (!isNotEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * A device name goes out one byte a character (ByteUtils.stringToBytes), so only printable
     * ASCII, 0x20 to 0x7E, is legal.
     */
    public static boolean isLegalName(String name) {
        if (!isNotEmpty(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) < 0x20 || name.charAt(i) > 0x7E) {
                return false;
            }
        }
        return true;
    }

    public static int getSize(int measureSpec) {
        return View.MeasureSpec.getSize(measureSpec);
    }

    public static int getMeasureSize(int measureSpec) {
        return getSize(measureSpec);
    }
}
