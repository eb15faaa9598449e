/*
 * An empty AppGlideModule subclass that adds no options or components.
 */
package com.sp.led.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
