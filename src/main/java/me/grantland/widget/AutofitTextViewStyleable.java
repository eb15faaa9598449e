/*
 * Declares attribute index constants and the matching attribute array for reading minTextSize,
 * precision and sizeToFit.
 */
package me.grantland.widget;

public final class AutofitTextViewStyleable {
    public static final int AutofitTextView_minTextSize = 0x0;

    public static final int AutofitTextView_precision = 0x1;

    public static final int AutofitTextView_sizeToFit = 0x2;
    /**
     * Element order must match the index constants above.
     */
    public static final int[] AutofitTextView = new int[]{
        R.attr.minTextSize, R.attr.precision, R.attr.sizeToFit
    };
}
