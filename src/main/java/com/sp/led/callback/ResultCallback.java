/*
 * Callback contract that reports only whether an operation succeeded.
 */
package com.sp.led.callback;

public interface ResultCallback {
    void onResult(boolean isSuccess);
}
