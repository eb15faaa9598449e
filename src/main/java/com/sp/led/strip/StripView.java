/*
 * Lets the strip fragment receive its presenter via onResult.
 */
package com.sp.led.strip;

import com.sp.led.base.Callback;

interface StripView extends Callback<StripPresenter> {

}
