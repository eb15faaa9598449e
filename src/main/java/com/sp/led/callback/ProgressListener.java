/*
 * Listener contract that receives progress reports as a float value.
 */
package com.sp.led.callback;

public interface ProgressListener {

    void onProgress(float progress);
}
