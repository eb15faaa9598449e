package com.sp.led.base;

/**
 * Base of the presenters: the view side calls start() to set one going.
 */
public interface BaseListener {
    void start();
}
