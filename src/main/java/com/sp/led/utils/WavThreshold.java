/*
 * Holds one process-wide threshold, 16 until loadThreshold() replaces it with the value WavReader
 * computes from the bundled default.wav asset.
 */
package com.sp.led.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class WavThreshold {

    /**
     * Stays 16 if loading fails with an IOException, since value is assigned only after analysis
     * finishes.
     */
    private int value = 16;
    private static volatile WavThreshold instance;

    /**
     * 获取对象
     * @return WavThreshold
     */
    public static WavThreshold getInstance() {
        if (null == instance) {
            synchronized (WavThreshold.class) {
                if (null == instance) {
                    instance = new WavThreshold();
                }
            }
        }
        return instance;
    }

    private WavThreshold() {}

    /**
     * 获取阈值
     * @return value
     */
    public int getValue() {
        return value;
    }

    /**
     * 加载默认的阈值文件计算阈值
     * @param context c
     */
    public void loadThreshold(Context context) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open("default.wav")) {
            WavReader reader = new WavReader();
            reader.readSamples(in);
            reader.analyze();
            value = reader.getThreshold();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
