/*
 * Creates and caches one fragment per page number: 1 is control, 2 music, 4 strip and 5 screen.
 * The control, strip and screen pages are each paired with a presenter built on the spot. The
 * cache is static, so a fragment, once made, is reused on every later call for its number.
 */
package com.sp.led.mode;

import android.content.Context;
import android.util.SparseArray;

import com.sp.led.base.BaseFragment;
import com.sp.led.control.ControlFragment;
import com.sp.led.control.ControlPresenter;
import com.sp.led.music.MusicFragment;
import com.sp.led.screen.ScreenFragment;
import com.sp.led.screen.ScreenPresenterImpl;
import com.sp.led.strip.StripFragment;
import com.sp.led.strip.StripPresenterImpl;

public class ModeFragmentFactory {

    private static SparseArray<BaseFragment> cache = new SparseArray<>(3);

    public static BaseFragment getFragment(Context context, int mode) {
        BaseFragment cur = cache.get(mode);
        // An unknown number leaves cur null. That null is cached and returned, so the next call
        // for the same number runs the switch again.
        if (cur == null) {
            switch (mode) {
                case 1:
                    ControlFragment cf = ControlFragment.newInstance();
                    cur = cf;
                    // The presenter is not kept here; ControlFragment holds it as its callback
                    // once the constructor calls onResult.
                    new ControlPresenter(context, cf);
                    break;
                case 2:
                    cur = MusicFragment.newInstance();
                    break;
                case 4:
                    StripFragment f = StripFragment.newInstance();
                    cur = f;
                    new StripPresenterImpl(context, f);
                    break;
                case 5:
                    ScreenFragment sf = ScreenFragment.newInstance();
                    cur = sf;
                    new ScreenPresenterImpl(context, sf);
                    break;
                default:
                    break;
            }
            cache.put(mode, cur);
        }

        return cur;
    }
}
