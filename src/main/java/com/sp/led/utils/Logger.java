package com.sp.led.utils;

/**
 * Both methods have empty bodies, so every message is discarded.
 */
public class Logger {

    /**
     * log with default tag
     * @param msg message
     */
    public static void log(String msg) {
    }

    /**
     * log with custom tag
     * @param tag tag
     * @param msg message
     */
    public static void logWithTag(String tag, String msg) {
    }
}
