/*
 * Runs the device settings screen. It scans for Bluetooth devices, lists them, and connects to the
 * one the user taps. It also lets the user pick the RGB channel and IC model, set pixel counts,
 * switch the LED on or off, and rename the device. On resume, initAdapter builds the list adapter
 * once. While the list is empty, it checks Bluetooth support, location permission and the enabled
 * state, then hands the system adapter to the presenter and starts a scan. The presenter and the
 * connect/check callbacks report back through the DevSettingView methods. Those callbacks update a
 * shared loading dialog, DeviceQueue and StatusManager, then redraw the wheels and counts from
 * stored status. Edits go out through the presenter (wheel indexes, pixel counts, rename) or
 * through BleServiceManager (on/off).
 */
package com.sp.led.devicesetting;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.b.a.a.a_2;

import com.aigestudio.wheelpicker.WheelPicker;
import com.sp.led.activity.MainActivity;
import com.sp.led.adapter.DeviceListAdapter;
import com.sp.led.base.BaseFragment;
import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.entity.DeviceCommand;
import com.sp.led.device.DeviceInfo;
import com.sp.led.utils.BleServiceManager;
import com.sp.led.utils.DeviceQueue;
import com.sp.led.utils.Logger;
import com.sp.led.utils.MainThread;
import com.sp.led.utils.StringUtils;
import com.sp.led.view.ClearEditText;
import com.sp.led.view.MyLinearLayoutManager;
import com.sp.led.view.ProgressDialog;
import com.sp.led.view.StatusProgress;
import com.spled.pzse.R;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class DevSettingFragment extends BaseFragment implements DevSettingView {

    private RecyclerView deviceList;
    private SwipeRefreshLayout refreshLayout;
    private WheelPicker channelWheel;
    private WheelPicker modelWheel;
    private View segAmountLayout;
    private View dotAmountLayout;
    private View totalAmountLayout;
    private View enterButton;
    private TextView segAmountText;
    private TextView dotAmountText;
    private TextView totalAmountText;

    /**
     * Created anew by each onConnecting call. The connect and check callbacks write their tips and
     * results into it, so they rely on onConnecting having run first.
     */
    private ProgressDialog loadingDialog;

    /**
     * Set through onResult. Scanning, wheel changes, pixel updates and renames all go through it,
     * and it is used without a null check.
     */
    private DevSettingPresenter presenter;
    private DeviceListAdapter adapter;

    /**
     * Item menu built once in initPopup. Its change-name button acts on the row stored in
     * selectedPosition.
     */
    private b.d.a.b_2 popup;
    /**
     * Row index of the last long-pressed device. showItemMenu writes it, and the lambda registered
     * in initPopup sets it back to -1.
     */
    private int selectedPosition;

    public static DevSettingFragment newInstance() {
        return new DevSettingFragment();
    }

    /**
     * Verification failed after connecting. The device held as the mirror is dropped from the
     * queue, all status is reset and the link is closed, all before the failure is posted to the
     * dialog.
     */
    public void onCheckFailed() {
        DeviceInfo mirror = StatusManager.getInstance().getMirror();
        DeviceQueue.getInstance().remove(mirror);
        StatusManager.getInstance().refreshAll();
        BleServiceManager.getInstance().closeConnection();
        // Only the dialog update is posted to the main thread. The status and queue changes above
        // run on the caller's thread.
        MainThread.runOnMainThread(() -> {
            loadingDialog.setTip(getString(R.string.str_tip_check_fail));
            loadingDialog.showResult(StatusProgress.LoadStatus.LoadFail);
        });
        presenter.resetLoading();
    }

    /**
     * Verification passed. The device is queued and its status stored before refreshStatusUi
     * redraws the wheels and counts from that stored status.
     */
    public void onCheckSuccess(DeviceInfo deviceInfo) {
        DeviceQueue.getInstance().add(deviceInfo);
        StatusManager.getInstance().updateStatus(deviceInfo);
        MainThread.runOnMainThread(() -> {
            loadingDialog.setTip(getString(R.string.str_success));
            loadingDialog.showResult(StatusProgress.LoadStatus.LoadSuccess);
            refreshStatusUi();
        });
        presenter.resetLoading();
    }

    public void onChecking() {
        MainThread.runOnMainThread(()->loadingDialog.setTip(getString(R.string.str_tip_checking)));
    }

    /**
     * Unlike onCheckFailed, no queue entry is removed and no connection is closed here; only
     * status is reset. Here resetLoading runs inside the main-thread block.
     */
    public void onConnectFailed() {
        StatusManager.getInstance().refreshAll();
        MainThread.runOnMainThread(() -> {
            loadingDialog.setTip(getString(R.string.str_tip_connect_fail));
            loadingDialog.showResult(StatusProgress.LoadStatus.LoadFail);
            presenter.resetLoading();
        });
    }

    public void onConnectSuccess(DeviceInfo deviceInfo) {
        MainThread.runOnMainThread(() -> loadingDialog.setTip(getString(R.string.str_tip_connect_success)));
    }

    /**
     * Acts only when the lost device's address matches the current status address; any other
     * disconnect is just logged. The null check keeps equals from being called on a missing
     * address.
     */
    public void onDeviceDisconnected(DeviceInfo deviceInfo) {
        Logger.logWithTag("BluetoothLeService", "setting onDeviceDisConnected: "+deviceInfo);
        if(deviceInfo.getAddress() != null
                && deviceInfo.getAddress().equals(StatusManager.getInstance().getStatus().getAddress())){
            StatusManager.getInstance().refreshAll();
            MainThread.runOnMainThread(() -> {
                Toast.makeText(appContext, R.string.str_tip_disconnect, Toast.LENGTH_SHORT).show();
                adapter.removeSelected();
            });
        }
    }

    /**
     * Returns early without an activity, since the dialog is built on it. The listener given to
     * each new dialog removes the mirror device from the queue.
     */
    public void onConnecting() {
        Activity activity = getActivity();
        if (activity==null) {
            return;
        }
        MainThread.runOnMainThread(() -> {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setListener(() -> {
                DeviceInfo mirror = StatusManager.getInstance().getMirror();
                DeviceQueue.getInstance().remove(mirror);
            });
            loadingDialog.show();
            loadingDialog.setTip(getString(R.string.str_tip_connecting));
        });
    }

    public void onSyncSuccess() {
        Logger.log("setting on sync success!");
        MainThread.runOnMainThread(this::refreshStatusUi);
    }

    /**
     * isRefreshing is read on the calling thread; only the reset is posted to the main thread.
     */
    @Override
    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            MainThread.runOnMainThread(() -> refreshLayout.setRefreshing(false));
        }
    }

    @Override
    public void updateDevice(DeviceInfo deviceInfo) {
        MainThread.runOnMainThread(() -> adapter.add(deviceInfo));
    }

    /**
     * Only empties the list; unlike startScan it does not stop or start a scan.
     */
    @Override
    public void reloadList() {
        MainThread.runOnMainThread(() -> {
            if (adapter != null) {
                adapter.clear();
            }
        });
    }

    /**
     * Scanning starts only when all three checks pass: a Bluetooth adapter exists, fine location
     * is granted on Android M and later, and Bluetooth is on. Any failure stops the refresh
     * spinner and returns.
     */
    @Override
    public void checkBluetoothState() {
        boolean isStateOk = true;
        // This local is the system BluetoothAdapter. For the rest of the method it hides the list
        // adapter field of the same name.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(appContext, R.string.str_tip_not_support_ble, Toast.LENGTH_SHORT).show();
            isStateOk = false;
        }
        // Android m Permission check
        if (isStateOk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            List<String> permissionDeniedList = new ArrayList<>();
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(appContext, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionDeniedList.add(permission);
                }
            }
            // The permission request is made later, from the dialog lambda, with request code 1.
            // isStateOk is cleared at once, so this pass never scans even if the user then grants
            // the permission.
            if (!permissionDeniedList.isEmpty()) {
                Activity activity = getActivity();
                if (activity != null) {
                    MainThread.runOnMainThread(() -> {
                        a_2.g builder = new a_2.g(getActivity());
                        builder.j(R.string.str_notifyTitle);
                        builder.e(R.string.str_gpsNotifyMsg);
                        builder.i(getString(R.string.str_ok));
                        builder.h(getString(R.string.str_cancel));
                        builder.d(dialog -> {
                            String[] deniedPermissions = new String[permissionDeniedList.size()];
                            for (int i = 0; i < deniedPermissions.length; i++) {
                                deniedPermissions[i] = permissionDeniedList.get(i);
                            }
                            ActivityCompat.requestPermissions(getActivity(), deniedPermissions, 1);
                        });
                        builder.l();
                    });
                }
                isStateOk = false;
            }
        }
        // Bluetooth must be switched on before scanning
        if (isStateOk &&adapter != null) {
            if (!adapter.isEnabled()) {
                showEnableBluetoothDialog();
                isStateOk = false;
            }
        }
        if (!isStateOk) {
            stopRefreshing();
            return;
        }
        // The system adapter is bound to the presenter each time the checks pass, just before
        // startScan.
        presenter.bindAdapter(adapter);
        startScan();
    }

    @Override
    public void startRefreshing() {
        MainThread.runOnMainThread(() -> refreshLayout.setRefreshing(true));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds views here. Listeners are attached in setupViews once onActivityCreated runs,
        // which comes before onResume builds the adapter.
        View result = inflater.inflate(R.layout.lo_setting_fm, container, false);
        deviceList = result.findViewById(R.id.id_dev_list);
        refreshLayout = result.findViewById(R.id.id_dev_list_refresh);
        channelWheel = result.findViewById(R.id.id_st_channel_wheel);
        modelWheel = result.findViewById(R.id.id_st_model_wheel);
        enterButton = result.findViewById(R.id.id_btn_enter);
        segAmountLayout = result.findViewById(R.id.id_seg_led_amount_lo);
        segAmountText = result.findViewById(R.id.id_seg_led_amount);
        dotAmountLayout = result.findViewById(R.id.id_dot_led_amount_lo);
        dotAmountText = result.findViewById(R.id.id_dot_led_amount);
        totalAmountLayout = result.findViewById(R.id.id_total_led_amount_lo);
        totalAmountText = result.findViewById(R.id.id_total_led_amount);
        return result;
    }

    @Override
    public void onResult(@NonNull DevSettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * initAdapter rescans only while the list is empty, so coming back to a screen that already
     * lists devices keeps them without a new scan.
     */
    @Override
    public void onResume() {
        super.onResume();
        initAdapter();
    }

    /**
     * Leaving the screen ends an active scan. presenter must already be set through onResult, as
     * it is used unchecked.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (presenter.isScanning()) {
            presenter.stopScan(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    /**
     * The list is cleared on the main thread. stopScan(false) then start() run on the caller's
     * thread, so any running scan is stopped before a new one begins.
     */
    private void startScan() {
        MainThread.runOnMainThread(() -> {
            if (null != adapter) {
                adapter.clear();
            }
        });
        presenter.stopScan(false);
        presenter.start();
    }

    /**
     * Each wheel sends the picked position as the value. For example, picking the third channel
     * entry sends index 2 with CMD_SET_RGB. All three count rows open the same pixel dialog.
     */
    private void setupViews() {
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(appContext,
                RecyclerView.VERTICAL, false);
        deviceList.setLayoutManager(layoutManager);

        channelWheel.setOnItemSelectedListener((picker, data, position) -> presenter.setLedValue(Command.CMD_SET_RGB, position));

        modelWheel.setOnItemSelectedListener((picker, data, position) -> presenter.setLedValue(Command.CMD_SET_IC, position));

        enterButton.setOnClickListener(v -> openMainActivity());

        segAmountLayout.setOnClickListener(v -> showPixelSettingDialog());
        dotAmountLayout.setOnClickListener(v -> showPixelSettingDialog());
        totalAmountLayout.setOnClickListener(v -> showPixelSettingDialog());

        initPopup();

        refreshLayout.setColorSchemeResources(R.color.new_ui_main_color_blue);
        // Pull-to-refresh empties the list and reruns the whole Bluetooth check, which restarts
        // the scan only if every check passes.
        refreshLayout.setOnRefreshListener(() -> {
            MainThread.runOnMainThread(() -> {
                if (null != adapter) {
                    adapter.clear();
                }
            });
            checkBluetoothState();
        });
    }

    /**
     * The adapter and its listener are created once per fragment instance. Later calls only decide
     * whether to rescan.
     */
    private void initAdapter() {
        if (null == adapter) {
            adapter = new DeviceListAdapter(appContext, null);
            deviceList.setAdapter(adapter);
            adapter.setListener(new DeviceListAdapter.OnDeviceActionListener() {
                @Override
                public void onItemClick(int position, DeviceInfo deviceInfo) {
                    // An active scan is stopped first, and any existing link is dropped before
                    // connecting, so only the tapped device is connected.
                    if (presenter.isScanning()) {
                        presenter.stopScan(true);
                    }

                    BleServiceManager.getInstance().disconnect();
                    boolean result = BleServiceManager.getInstance().connect(deviceInfo);
                    Logger.log("connect result: " + result);
                }

                @Override
                public void onSwitchChanged(boolean isOn, DeviceInfo deviceInfo) {
                    // The switch state is saved locally under STATUS_DEVICE_ON and also sent as an
                    // LED on or off command with no extra data.
                    StatusManager.getInstance().putBoolean(appContext, "STATUS_DEVICE_ON", isOn);
                    BleServiceManager.getInstance().sendCommand(new DeviceCommand(isOn ? Command.CMD_LED_ON : Command.CMD_LED_OFF, null,null));
                }

                @Override
                public boolean onItemLongClick(View view, int position, DeviceInfo deviceInfo) {
                    showItemMenu(view, position);
                    return true;
                }
            });
        }

        if (adapter.getItemCount() == 0) {
            checkBluetoothState();
            refreshStatusUi();
        }
    }

    /**
     * Stored values use -1 for unset: the wheels then fall back to position 0 and the counts to 1.
     * For example, seg 4 and dot 30 stored show 4, 30 and a total of 120; nothing stored shows 1,
     * 1 and 1.
     */
    private void refreshStatusUi() {
        int rgbIndex = StatusManager.getInstance().getInt(appContext, "STATUS_RGB", -1);
        int modelIndex = StatusManager.getInstance().getInt(appContext, "STATUS_IC", -1);
        int channelPosition = rgbIndex != -1 ? rgbIndex : 0;
        int modelPosition = modelIndex != -1 ? modelIndex : 0;
        if (channelPosition != channelWheel.getCurrentItemPosition()) {
            channelWheel.setSelectedItemPosition(channelPosition);
        }
        if (modelPosition != modelWheel.getCurrentItemPosition()) {
            modelWheel.setSelectedItemPosition(modelPosition);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        int sec = StatusManager.getInstance().getInt(appContext, "STATUS_SEG_LED", -1);
        sec = sec != -1 ? sec : 1;
        segAmountText.setText(String.valueOf(sec));

        int dot = StatusManager.getInstance().getInt(appContext, "STATUS_DOT_LED", -1);
        dot = dot != -1 ? dot : 1;
        dotAmountText.setText(String.valueOf(dot));

        int total = sec * dot;
        totalAmountText.setText(String.valueOf(total));
    }

    /**
     * The change-name button is looked up from the built popup's own layout. The lambda given to R
     * clears selectedPosition.
     */
    private void initPopup() {
        popup = b.d.a.b_2.U()
                .P(appContext, R.layout.lo_dev_info_change_ppw)
                .O(R.style.CirclePopAnim)
                .Q(true)
                .p();
        View btnChangeName = popup.z(R.id.id_btn_nc_change_name);
        btnChangeName.setOnClickListener(v -> onChangeNameClicked());
        popup.R(() -> selectedPosition = -1);
    }

    /**
     * Uses the row stored by showItemMenu, and does nothing if the adapter returns no device for
     * it. Otherwise it calls the popup's y() and then opens the rename dialog with the device's
     * current name.
     */
    private void onChangeNameClicked() {
        if (null != adapter) {
            DeviceInfo deviceInfo = adapter.getItem(selectedPosition);
            if (null != deviceInfo){
                popup.y();
                showRenameDialog(deviceInfo.getName());
            }
        }
    }

    /**
     * The row is stored before the popup is shown at the pressed view, so onChangeNameClicked can
     * find the device afterwards.
     */
    private void showItemMenu(View view, int position) {
        selectedPosition = position;
        popup.S(view, 2, 0, 0, -30);
    }

    /**
     * Does nothing without an activity. The dialog lambda starts the enable-Bluetooth request on
     * the main thread with request code 2.
     */
    private void showEnableBluetoothDialog() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        a_2.g builder = new a_2.g(getActivity());
        builder.j(R.string.str_notifyTitle);
        builder.e(R.string.str_tip_need_to_open_bluetooth);
        builder.i(getString(R.string.str_ok));
        builder.h(getString(R.string.str_cancel));
        builder.d(dialog -> MainThread.runOnMainThread(() -> startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2)));
        builder.l();
    }

    /**
     * Count editing needs a valid status first. Both fields start from the on-screen labels with
     * the cursor at the end, and every edit in either field recomputes the total and tip.
     */
    private void showPixelSettingDialog() {
        if (!StatusManager.getInstance().isValid()) {
            Toast.makeText(appContext, R.string.str_tip_connected_dev_first, Toast.LENGTH_SHORT).show();
            return;
        }
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        View contentView = View.inflate(appContext, R.layout.lo_dot_count_setting, null);
        ClearEditText dotEt = contentView.findViewById(R.id.id_dc_dot_et);
        ClearEditText secEt = contentView.findViewById(R.id.id_dc_sec_et);
        TextView totalTv = contentView.findViewById(R.id.id_dc_total_tv);
        AutofitTextView tipTv = contentView.findViewById(R.id.id_dc_tip_tv);
        dotEt.setText(dotAmountText.getText());
        dotEt.setSelection(dotEt.getText().length());
        secEt.setText(segAmountText.getText());
        secEt.setSelection(secEt.getText().length());
        updateTotalAndTip(dotEt.getText(), secEt.getText(), totalTv, tipTv);
        dotEt.setOnTextChangedListener(text -> updateTotalAndTip(dotEt.getText(), secEt.getText(), totalTv, tipTv));
        secEt.setOnTextChangedListener(text -> updateTotalAndTip(dotEt.getText(), secEt.getText(), totalTv, tipTv));
        a_2.g builder = new a_2.g(getActivity());
        builder.k(getString(R.string.str_title_pixels_setting));
        builder.g(contentView);
        builder.i(getString(R.string.str_ok));
        builder.h(getString(R.string.str_cancel));
        builder.a(false);
        // A non-empty tip means a limit is broken, so nothing is sent. Otherwise the raw field
        // texts go to the presenter, which reports back through onPixelSettingResult.
        builder.d(dialog -> {
            String tip = tipTv.getText().toString();
            if (StringUtils.isNotEmpty(tip)) {
                dialog.c();
            } else {
                presenter.updatePixelCount(dotEt.getText(), secEt.getText(), this::onPixelSettingResult);
                dialog.a();
            }
        });
        builder.c(a_2::a);
        builder.l();
    }

    /**
     * Text that is empty or not numeric counts as 0. Limits are checked in order (dot over 150,
     * sec over 64, total under 1, total over 960), and only the first broken one is shown. For
     * example, dot 100 and sec 10 pass the first two checks but give a total of 1000, which shows
     * the total-maximum tip; dot 60 and sec 16 give 960 and clear the tip.
     */
    private void updateTotalAndTip(Editable dotEditable, Editable secEditable, TextView totalTv, TextView tipTv) {
        String dotStr = dotEditable.toString();
        String secStr = secEditable.toString();
        int dot = 0;
        if (StringUtils.isNotEmpty(dotStr) && StringUtils.isNumeric(dotEditable.toString())) {
            dot = Integer.parseInt(dotEditable.toString());
        }
        int sec = 0;
        if (StringUtils.isNotEmpty(secStr) && StringUtils.isNumeric(secEditable.toString())) {
            sec = Integer.parseInt(secEditable.toString());
        }
        int total = dot * sec;
        totalTv.setText(String.valueOf(total));

        // Show the first limit the input breaks, or clear the tip
        if (dot > 150) {
            tipTv.setText(R.string.str_tip_dot_max_limit);
        } else if (sec > 64) {
            tipTv.setText(R.string.str_tip_sec_max_limit);
        } else if (total < 1) {
            tipTv.setText(R.string.str_tip_total_min_limit);
        } else if (total > 960) {
            tipTv.setText(R.string.str_tip_total_max_limit);
        } else {
            tipTv.setText("");
            return;
        }
    }


    /**
     * Needs the device switched on according to StatusManager. The tip is filled only from text
     * changes, so an untouched old name passes the OK check.
     */
    private void showRenameDialog(String oldName) {
        if (!StatusManager.getInstance().isDeviceOn(appContext)) {
            Toast.makeText(appContext, R.string.str_tip_open_dev_first, Toast.LENGTH_SHORT).show();
            return;
        }
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.lo_dev_name_setting, null);
        AutofitTextView tipTv = contentView.findViewById(R.id.id_new_name_tip_tv);
        ClearEditText newNameEt = contentView.findViewById(R.id.id_new_name_et);
        newNameEt.setText(oldName);
        newNameEt.setSelection(newNameEt.getText().length());
        newNameEt.setOnTextChangedListener(text -> checkNameInput(text, tipTv));

        a_2.g builder = new a_2.g(getActivity());
        builder.j(R.string.str_rename);
        builder.g(contentView);
        builder.i(getString(R.string.str_ok));
        builder.h(getString(R.string.str_cancel));
        builder.a(false);
        builder.d(dialog -> {
            String tip = tipTv.getText().toString();
            if (StringUtils.isNotEmpty(tip)) {
                dialog.c();
            } else {
                // After a rename, the current status device is removed from the queue, its
                // connection closed and its row dropped, then all status is reset. The success
                // toast shows whether or not the adapter exists.
                presenter.renameDevice(newNameEt.getText().toString(),
                        result -> {
                            if (null != adapter) {
                                DeviceInfo mirror = StatusManager.getInstance().getStatus();
                                DeviceQueue.getInstance().remove(mirror);
                                BleServiceManager.getInstance().closeConnection();

                                adapter.removeSelected();
                                StatusManager.getInstance().refreshAll();
                            }
                            Toast.makeText(appContext, R.string.str_tip_rename_success, Toast.LENGTH_SHORT).show();
                        });
                dialog.a();
            }
        });
        builder.c(a_2::a);
        builder.l();
    }

    /**
     * Checks run in order: empty, more than 10 characters, then StringUtils.isLegalName. For
     * example, an 11-character name shows the length tip even if it also holds illegal characters.
     * A passing name clears the tip, which the OK handler reads as valid.
     */
    private void checkNameInput(Editable editable, TextView errTipTv) {
        String name = editable.toString();
        int resId = R.string.str_tip_name_not_allow_empty;
        if (!StringUtils.isNotEmpty(name)) {
            resId = R.string.str_tip_name_not_allow_empty;
        } else if (name.length() > 10) {
            resId = R.string.str_tip_less_than_ten;
        } else if (!StringUtils.isLegalName(name)) {
            resId = R.string.str_tip_contains_illegal_char;
        } else {
            errTipTv.setText("");
            return;
        }
        errTipTv.setText(resId);
    }

    /**
     * Labels change only on success; for example, dot 50 and sec 3 show a total of 150. On failure
     * the labels keep their old values and a toast is shown.
     */
    private void onPixelSettingResult(boolean isSuccess, int dotCount, int secCount) {
        if (isSuccess) {
            dotAmountText.setText(String.valueOf(dotCount));
            segAmountText.setText(String.valueOf(secCount));
            totalAmountText.setText(String.valueOf(secCount * dotCount));
        } else {
            Toast.makeText(appContext, getString(R.string.str_tip_set_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }
}
