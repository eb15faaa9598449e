/*
 * Robolectric test of the settings screen's scan, connect and check flow against simulated
 * controllers from LedController.advertise. It starts clean with Bluetooth on and location
 * granted. It checks the scanned list and its first row, taps that row, and records every text
 * shown in the progress dialog's tip until the row's check view appears. It then reads back the
 * saved status and checks that the dialog has closed one second later.
 */
package com.sp.led.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.Host;
import com.sp.led.command.StatusManager;
import com.sp.led.host.LedController;
import com.spled.pzse.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Host.cleanStart(true, true);
    }

    @Test
    public void startScanConnectAndCheck() {
        // Two controllers are advertised, but only the first gets the IC and dot values that the
        // status checks later read back.
        LedController strip = LedController.advertise("LED-A", "11:22:33:44:55:66");
        LedController.advertise("LED-B", "11:22:33:44:55:77");
        strip.ic = 0x18;
        strip.dots = 50;
        SettingActivity activity = Host.startSetting();
        RecyclerView list = Host.deviceList(activity);
        // Both advertised controllers are listed and the first row is LED-A, so the tap below
        // connects to the configured strip.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.id_tv_dev_name);
        assertEquals("LED-A", name.getText().toString());

        list.getChildAt(0).performClick();
        // The tap opens the progress dialog, and getLatestDialog returns it.
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView tip = progress.findViewById(R.id.id_tip);
        List<String> tips = new ArrayList<>();
        // The tip's current text is recorded before the watcher is added, since the first step may
        // already be showing.
        tips.add(tip.getText().toString());
        tip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tips.add(s.toString());
            }
        });
        // Host.waitFor drives the main looper until the first row's check view is visible.
        Host.waitFor(() -> Host.deviceList(activity).getChildAt(0).findViewById(R.id.id_dev_cb).getVisibility() == View.VISIBLE);
        // The tips must be exactly these four steps, in this order, with no repeats.
        assertEquals(Arrays.asList("Connecting…", "Connected", "Checking…", "Success"), tips);
        StatusManager status = StatusManager.getInstance();
        assertEquals(0x18, (int) status.getInt(activity, "STATUS_IC", -1));
        assertEquals(50, (int) status.getInt(activity, "STATUS_DOT_LED", -1));
        // STATUS_SEG_LED is expected to be 4, although only ic and dots were set on the strip.
        assertEquals(4, (int) status.getInt(activity, "STATUS_SEG_LED", -1));
        assertEquals(1, (int) status.getInt(activity, "STATUS_MODE", -1));
        assertEquals("LED-A", status.getStatus().getName());
        // Runs the main-looper tasks due within the next second; the dialog must be closed by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }
}
