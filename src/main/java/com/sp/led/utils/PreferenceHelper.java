package com.sp.led.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 描述：preference manager
 */
public class PreferenceHelper {

    private PreferenceHelper() {}
    private static PreferenceHelper instance;

    /**
     * 获取对象
     * @return PreferenceHelper
     */
    public static PreferenceHelper getInstance() {
        if (null == instance) {
            synchronized (PreferenceHelper.class) {
                if (null == instance) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 删除 prefence
     * @param context c
     * @param fileName file name
     */
    public void clear(Context context, String fileName) {
        // Every method here treats a null fileName as "my_data"; an empty name is not replaced.
        if (null != context) {
            if (null == fileName) {
                fileName = "my_data";
            }
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // apply() updates memory at once but writes to disk in the background, without
            // reporting failure.
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 删除 指定 key
     * @param context c
     * @param fileName file name
     * @param key key
     */
    public void remove(Context context, String fileName, String key) {
        // A null context or empty key makes this a no-op.
        if (null != context
                && !TextUtils.isEmpty(key)) {
            if (null == fileName) {
                fileName = "my_data";
            }
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // Skips opening an editor when the key is absent.
            if (sp.contains(key)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(key);
                editor.apply();
            }
        }
    }

    /**
     * 获取int 类型值
     * @param context c
     * @param fileName file name
     * @param key key
     * @param defVal default value
     * @return int value
     */
    public int getInt(Context context, String fileName, String key, int defVal) {
        // A null context or empty key returns defVal without touching storage.
        if (null == context
                || TextUtils.isEmpty(key)) {
            return defVal;
        } else {
            if (null == fileName) {
                fileName = "my_data";
            }
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // SharedPreferences throws ClassCastException if key holds a non-int value.
            return sp.getInt(key, defVal);
        }
    }

    /**
     * 获取 boolean value
     * @param context c
     * @param fileName file name
     * @param key key
     * @param defVal default value
     * @return boolean
     */
    public boolean getBoolean(Context context, String fileName, String key, boolean defVal) {
        if (null == context
                || TextUtils.isEmpty(key)) {
            return defVal;
        } else {
            if (null == fileName) {
                fileName = "my_data";
            }
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // Throws ClassCastException if key holds a non-boolean value.
            return sp.getBoolean(key, defVal);
        }
    }

    /**
     * 保存 int 类型的值
     * @param context c
     * @param fileName file name
     * @param key key
     * @param value value
     */
    public void putInt(Context context, String fileName, String key, int value) {
        // Does nothing for a null context or empty key.
        if (null != context
                && !TextUtils.isEmpty(key)) {
            if (null == fileName) {
                fileName = "my_data";
            }
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * 保存 boolean value
     * @param context c
     * @param fileName file name
     * @param key key
     * @param value value
     */
    public void putBoolean(Context context, String fileName, String key, boolean value) {
        if (null != context
                && !TextUtils.isEmpty(key)) {
            if (null == fileName) {
                fileName = "my_data";
            }
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }
}
