/*
 * Lets the screen fragment receive its presenter via onResult.
 */
package com.sp.led.screen;

import com.sp.led.base.Callback;

interface ScreenView extends Callback<ScreenPresenter> {

}
