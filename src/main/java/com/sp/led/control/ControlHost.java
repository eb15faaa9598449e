package com.sp.led.control;

import com.sp.led.base.Callback;

/**
 * View side of the control page; ControlPresenter registers itself through onResult.
 */
interface ControlHost extends Callback<PickerListener> {
}
