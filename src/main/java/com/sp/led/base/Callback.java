/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.sp.led.base;

public interface Callback<T> {
    void onResult(T result);
}
