/*
 * Shows one mode page at a time in id_main_content, taking each from ModeFragmentFactory by mode
 * number. On every resume it registers a BleServiceManager callback that runs the control page's
 * onSyncSuccess.
 */
package com.sp.led.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.sp.led.control.ControlFragment;
import com.sp.led.mode.ModeFragmentFactory;
import com.sp.led.utils.BleServiceManager;
import com.sp.led.utils.MainThread;
import com.spled.pzse.R;

/**
 * Main screen: the control page (mode 1) and the music page (mode 2), switched by two tabs.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.id_tab_control).setOnClickListener(v -> showPage(1));
        findViewById(R.id.id_tab_music).setOnClickListener(v -> showPage(2));
        showPage(1);
    }

    /**
     * Each tab replaces the content with the factory's fragment for that mode, so the call in
     * onCreate makes the control page the first page shown.
     */
    private void showPage(int mode) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_main_content, ModeFragmentFactory.getFragment(getApplicationContext(), mode))
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast relies on mode 1 yielding a ControlFragment.
        ControlFragment control = (ControlFragment) ModeFragmentFactory.getFragment(getApplicationContext(), 1);
        // runOnMainThread moves onSyncSuccess onto the main thread, where the fragment's views may
        // be touched, whichever thread fires the callback.
        BleServiceManager.getInstance().addCallback(() -> MainThread.runOnMainThread(control::onSyncSuccess));
    }
}
