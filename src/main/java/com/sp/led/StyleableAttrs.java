package com.sp.led;

import com.spled.pzse.R;

/**
 * The app's own styleable arrays. aapt sorts each by attribute id, which follows the order in
 * attrs.xml: ProgressGroupView {showLabel}, MySeekBar {barTrackColor, barThumb}.
 */
public final class StyleableAttrs {
    public static final int[] ProgressGroupView = R.styleable.ProgressGroupView;
    public static final int[] MySeekBar = R.styleable.MySeekBar;
}
