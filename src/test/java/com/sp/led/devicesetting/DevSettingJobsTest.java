/*
 * Exercises the setting screen against simulated controllers: scanning and listing them, refusing
 * to scan without Bluetooth or location, a failed key check, the row's power switch, the channel
 * and IC wheels, the pixel-count and rename dialogs, a dropped link and the enter button. Each
 * test starts with Host.cleanStart, whose two flags turn Bluetooth on and grant location. Each
 * test advertises its controllers before the screen opens, so the first scan finds them. Results
 * are read from the frames each controller received, StatusManager, the device list rows, toasts
 * and the latest dialog.
 */
package com.sp.led.devicesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.sp.led.Host;
import com.sp.led.activity.MainActivity;
import com.sp.led.activity.SettingActivity;
import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.host.LedController;
import com.sp.led.utils.DeviceQueue;
import com.spled.pzse.R;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevSettingJobsTest {
    private final StatusManager status = StatusManager.getInstance();

    /**
     * Text of the name field in the given row of the device list.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.id_tv_dev_name)).getText().toString();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Idles after the click so work the button posted has run before the next assertion.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle();
    }

    /**
     * Opens the setting screen and connects the first listed controller, the state most tests need
     * before sending settings.
     */
    private static SettingActivity connected() {
        SettingActivity activity = Host.startSetting();
        Host.connectFirst(activity);
        return activity;
    }

    @Test
    public void pullToRefreshListsEveryControllerByItsName() {
        Host.cleanStart(true, true);
        LedController.advertise("LED-A", "11:22:33:44:55:01");
        // The second controller advertises no name, so its row takes the Bluetooth device name, "
        // Desk ", shown trimmed as "Desk".
        LedController.advertise(null, "11:22:33:44:55:02");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:02")).setName(" Desk ");
        SettingActivity activity = connected();
        // Advertised after the first scan, so it appears only once the list is refreshed.
        LedController.advertise(null, "11:22:33:44:55:03");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.id_dev_list_refresh);
        pull(refresh);
        RecyclerView list = Host.deviceList(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("LED-A", name(list, 0));
        assertEquals("Desk", name(list, 1));
        // A controller with no name from either source is listed as "Unknown".
        assertEquals("Unknown", name(list, 2));
        // The connected controller's row shows its tick box.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_dev_cb).getVisibility());

        // The scan hears a listed controller again under a new name: its row shows the new name.
        BluetoothDevice desk = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:02");
        shadowOf(desk).setName("Shelf");
        // Replays a scan hit for the already listed address through every registered callback,
        // which renames its row in place.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(desk, null, -50, 0));
        }
        assertEquals("Shelf", name(Host.deviceList(activity), 1));
    }

    /**
     * Calls the refresh listener held in the layout's private field, as a finished pull gesture
     * would. It then idles so the rescan's results reach the list; a missing field becomes a test
     * failure.
     */
    private static void pull(SwipeRefreshLayout refresh) {
        try {
            java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Host.idle();
    }

    /**
     * With Bluetooth off, the screen asks to switch it on and lists nothing.
     */
    @Test
    public void bluetoothOffAsksToSwitchItOnAndDoesNotScan() {
        Host.cleanStart(false, true);
        LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = Host.startSetting();
        assertEquals(activity.getString(R.string.str_tip_need_to_open_bluetooth), message());
        assertEquals(0, Host.deviceList(activity).getAdapter().getItemCount());
    }

    /**
     * With location refused, the screen asks for it and lists nothing.
     */
    @Test
    public void refusedLocationAsksForItAndDoesNotScan() {
        Host.cleanStart(true, false);
        LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = Host.startSetting();
        assertEquals(activity.getString(R.string.str_gpsNotifyMsg), message());
        assertEquals(0, Host.deviceList(activity).getAdapter().getItemCount());
    }

    /**
     * A controller that fails the key check leaves nothing connected: StatusManager is invalid,
     * the mirror has no address, and the row's tick box is hidden.
     */
    @Test
    public void wrongKeyEndsInCheckFailedWithNothingKept() {
        Host.cleanStart(true, true);
        LedController.advertise("LED-A", "11:22:33:44:55:01").wrongKey = true;
        SettingActivity activity = Host.startSetting();
        // Tapping the row starts connecting and opens a dialog whose tip text ends on the
        // check-failed message.
        Host.deviceList(activity).getChildAt(0).performClick();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.id_tip);
        Host.waitFor(() -> tip.getText().toString().equals(activity.getString(R.string.str_tip_check_fail)));
        assertFalse(status.isValid());
        assertNull(status.getMirror().getAddress());
        RecyclerView list = Host.deviceList(activity);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.id_dev_cb).getVisibility());
    }

    /**
     * While the controller is switched off, a channel choice is stored but not sent. Turning it
     * back on still sends no CMD_SET_RGB, and exactly one CMD_LED_OFF went out.
     */
    @Test
    public void rowSwitchTurnsTheControllerOffAndSettingsWaitTillItIsOn() {
        Host.cleanStart(true, true);
        LedController controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = connected();
        SwitchButton onOff = Host.deviceList(activity).getChildAt(0).findViewById(R.id.id_dev_sw);
        assertTrue(onOff.isChecked());
        onOff.toggle();
        Host.waitFor(() -> !controller.on);
        WheelPicker channels = activity.findViewById(R.id.id_st_channel_wheel);
        channels.performItemClick(null, 2, 2);
        assertEquals(2, (int) status.getInt(activity, "STATUS_RGB", -1));
        onOff.toggle();
        Host.waitFor(() -> controller.on);
        assertEquals(1, Host.frames(controller, Command.CMD_LED_OFF).size());
        assertEquals(0, Host.frames(controller, Command.CMD_SET_RGB).size());
    }

    /**
     * A wheel's item position is the value sent: position 3 sets channel 3 and position 0x19 sets
     * IC 0x19, each also stored in StatusManager.
     */
    @Test
    public void wheelsSendAndStoreTheChosenPosition() {
        Host.cleanStart(true, true);
        LedController controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = connected();
        ((WheelPicker) activity.findViewById(R.id.id_st_channel_wheel)).performItemClick(null, 3, 3);
        Host.waitFor(() -> controller.rgb == 3);
        ((WheelPicker) activity.findViewById(R.id.id_st_model_wheel)).performItemClick(null, 0x19, 0x19);
        Host.waitFor(() -> controller.ic == 0x19);
        assertEquals(3, (int) status.getInt(activity, "STATUS_RGB", -1));
        assertEquals(0x19, (int) status.getInt(activity, "STATUS_IC", -1));
    }

    /**
     * The pixel dialog checks dots per segment first, then the segment count, then the total,
     * showing one tip at a time. While any check fails it stays open and sends nothing.
     */
    @Test
    public void pixelCountsAreCheckedInOrderThenSent() {
        Host.cleanStart(true, true);
        LedController controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = Host.startSetting();
        activity.findViewById(R.id.id_total_led_amount_lo).performClick();
        // Before connecting, tapping a count only shows a toast.
        assertEquals(activity.getString(R.string.str_tip_connected_dev_first), ShadowToast.getTextOfLatestToast());
        Host.connectFirst(activity);
        activity.findViewById(R.id.id_seg_led_amount_lo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText dot = dialog.findViewById(R.id.id_dc_dot_et);
        EditText seg = dialog.findViewById(R.id.id_dc_sec_et);
        TextView total = dialog.findViewById(R.id.id_dc_total_tv);
        TextView tip = dialog.findViewById(R.id.id_dc_tip_tv);
        // The dialog opens with 30 dots and a total of 120, which with 30 dots means 4 segments.
        assertEquals("30", dot.getText().toString());
        assertEquals("120", total.getText().toString());
        // Each case is dots, segments and the resource name of the expected tip. 151 dots fails
        // the dot limit whatever the segments. With 150 dots, 65 segments fails the segment limit.
        // 0 or empty dots give a total below the minimum. 150 times 7, 1050, is over the maximum.
        String[][] cases = {{"151", "1", "str_tip_dot_max_limit"}, {"151", "65", "str_tip_dot_max_limit"},
                {"150", "65", "str_tip_sec_max_limit"}, {"0", "64", "str_tip_total_min_limit"},
                {"", "4", "str_tip_total_min_limit"}, {"150", "7", "str_tip_total_max_limit"}};
        for (String[] c : cases) {
            dot.setText(c[0]);
            seg.setText(c[1]);
            // Resolves the tip's resource name to its id at run time.
            int id = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(activity.getString(id), tip.getText().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(dialog.isShowing());
        }
        assertEquals(0, Host.frames(controller, Command.CMD_SET_LED_PIXELS_COUNT).size());
        dot.setText("20");
        seg.setText("48");
        // 20 dots times 48 segments gives 960, which passes every check.
        assertEquals("960", total.getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        TextView label = activity.findViewById(R.id.id_total_led_amount);
        Host.waitFor(() -> label.getText().toString().equals("960"));
        // The controller receives dots and segments as separate values.
        assertEquals(20, controller.dots);
        assertEquals(48, controller.segs);
        assertEquals("48", ((TextView) activity.findViewById(R.id.id_seg_led_amount)).getText().toString());

        // Now the controller rejects writes: confirming the dot dialog shows the failure toast and
        // the total keeps its old value.
        controller.refuseWrites = true;
        activity.findViewById(R.id.id_dot_led_amount_lo).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> activity.getString(R.string.str_tip_set_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("960", label.getText().toString());
    }

    /**
     * Long-pressing the row opens a popup whose change-name button opens the rename dialog, filled
     * with the current name. Each invalid name shows its tip and keeps the dialog open with no
     * CMD_RENAME sent. A valid name renames the controller, drops the connection and rescans.
     */
    @Test
    public void renameChecksTheNameThenRenamesAndRescans() {
        Host.cleanStart(true, true);
        LedController controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = connected();
        Host.deviceList(activity).getChildAt(0).performLongClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_btn_nc_change_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.id_new_name_et);
        TextView tip = dialog.findViewById(R.id.id_new_name_tip_tv);
        assertEquals("LED-A", name.getText().toString());
        // The clear button empties the field.
        Host.touch(name, MotionEvent.ACTION_UP, name.getWidth() - 1, name.getHeight() / 2f);
        // Each case is a name and its expected tip: empty, twelve characters, and one with a
        // letter outside the allowed set.
        String[][] cases = {{"", "str_tip_name_not_allow_empty"}, {"Living-Room1", "str_tip_less_than_ten"},
                {"Küche", "str_tip_contains_illegal_char"}};
        for (String[] c : cases) {
            // The empty case relies on the clear button having emptied the field already.
            if (!c[0].isEmpty()) {
                name.setText(c[0]);
            }
            int id = activity.getResources().getIdentifier(c[1], "string", activity.getPackageName());
            assertEquals(activity.getString(id), tip.getText().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(dialog.isShowing());
        }
        assertEquals(0, Host.frames(controller, Command.CMD_RENAME).size());
        name.setText("Desk 2");
        press(DialogInterface.BUTTON_POSITIVE);
        // After the rescan the list holds one row, under the new name.
        Host.waitFor(() -> Host.deviceList(activity).getChildCount() == 1 && "Desk 2".equals(name(Host.deviceList(activity), 0)));
        assertEquals("Desk 2", controller.name);
        // The rename leaves StatusManager invalid, so the controller must be connected again.
        assertFalse(status.isValid());
        assertEquals(activity.getString(R.string.str_tip_rename_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With the controller off, the change-name button only shows a toast asking to switch it on.
     */
    @Test
    public void renameWaitsTillTheControllerIsOn() {
        Host.cleanStart(true, true);
        LedController.advertise("LED-A", "11:22:33:44:55:01").on = false;
        SettingActivity activity = connected();
        Host.deviceList(activity).getChildAt(0).performLongClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_btn_nc_change_name).performClick();
        assertEquals(activity.getString(R.string.str_tip_open_dev_first), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A status pushed by the controller updates the screen: 10 dots times 3 segments shows 30, and
     * channel 4 moves the wheel to position 4. Dropping the link shows the disconnect toast,
     * invalidates StatusManager, removes its GATT from the queue and empties the list.
     */
    @Test
    public void droppedLinkIsToldAndPushedStatusIsShown() {
        Host.cleanStart(true, true);
        LedController controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        SettingActivity activity = connected();
        controller.dots = 10;
        controller.segs = 3;
        controller.rgb = 4;
        controller.pushStatus();
        TextView total = activity.findViewById(R.id.id_total_led_amount);
        Host.waitFor(() -> total.getText().toString().equals("30"));
        assertEquals(4, ((WheelPicker) activity.findViewById(R.id.id_st_channel_wheel)).getCurrentItemPosition());

        controller.dropLink();
        Host.idle();
        assertEquals(activity.getString(R.string.str_tip_disconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(status.isValid());
        assertNull(DeviceQueue.getInstance().getGatt(status.getStatus()));
        RecyclerView list = Host.deviceList(activity);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The enter button starts MainActivity.
     */
    @Test
    public void enterOpensTheMainScreen() {
        Host.cleanStart(true, true);
        SettingActivity activity = Host.startSetting();
        activity.findViewById(R.id.id_btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
