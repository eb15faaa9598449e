/*
 * Callback for picker changes; callers pass -1 for whichever of index and color is unused.
 */
package com.sp.led.control;

import com.sp.led.base.BaseListener;
import com.sp.led.view.ModePickerView;

interface PickerListener extends BaseListener {
    void onPickerChanged(ModePickerView.PickerMode mode, int index, int color);
}
