/*
 * Returns Glide's request manager for the context, cast to AppRequestManager so callers get the
 * typed builders.
 */
package com.sp.led.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 描述：glide provider
 */
public final class GlideProvider {
    public static AppRequestManager with(Context context) {
        return (AppRequestManager) Glide.with(context);
    }
}
