package com.sp.led.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.activity.MainActivity;
import com.sp.led.activity.SettingActivity;
import com.spled.pzse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its users would, in its host (Robolectric): two stand-in controllers
 * advertise, the launcher scans, the first one is tapped, and what the settings screen lists and
 * what its dialog says is printed; then Enter opens the main screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LedHost {

    @Test
    public void run() throws InterruptedException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LedController.advertise("LED-Strip", "11:22:33:44:55:66");
        LedController.advertise("LED-Screen", "11:22:33:44:55:77");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.id_dev_list);
        print(list);
        System.out.println("tap: " + ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_dev_name)).getText());
        list.getChildAt(0).performClick();
        String tip = "";
        long end = System.currentTimeMillis() + 10_000;
        while (!tip.equals(activity.getString(R.string.str_success)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String now = dialog == null ? "" : ((TextView) dialog.findViewById(R.id.id_tip)).getText().toString();
            if (!now.equals(tip)) {
                System.out.println("dialog: " + now);
                tip = now;
            }
            Thread.sleep(20);
        }
        print(list);
        activity.findViewById(R.id.id_btn_enter).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("enter opens: " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("main screen shows the control page: " + (main.findViewById(R.id.id_mode_picker) != null));
        main.findViewById(R.id.id_tab_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("music tab shows the page: " + ((TextView) main.findViewById(R.id.id_music_nav_title)).getText());
    }

    private static void print(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        System.out.println("settings screen lists:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.id_tv_dev_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.id_tv_dev_extra)).getText()
                    + (row.findViewById(R.id.id_dev_cb).getVisibility() == View.VISIBLE ? "  (connected)" : ""));
        }
    }
}
