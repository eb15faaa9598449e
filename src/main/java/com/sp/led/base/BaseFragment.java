package com.sp.led.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that keeps the application context in appContext, set during Z().
 */
public abstract class BaseFragment extends Fragment {

    protected Context appContext;

    /**
     * Leaves appContext unchanged when o() returns null, so it stays null if never set.
     */
    private void initAppContext() {
        Activity activity = o();
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
    }

    @Override
    public void Z(Bundle savedInstanceState) {
        super.Z(savedInstanceState);
        initAppContext();
    }
}
