/*
 * Contract for a target that accepts a color and reports an expected color.
 */
package com.sp.led.callback;

public interface ColorTarget {

    void setColor(int color);

    int getExpectColor();
}
