package com.sp.led.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that keeps the application context in appContext, set during onActivityCreated().
 */
public abstract class BaseFragment extends Fragment {

    protected Context appContext;

    /**
     * Leaves appContext unchanged when getActivity() returns null, so it stays null if never set.
     */
    private void initAppContext() {
        Activity activity = getActivity();
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAppContext();
    }
}
