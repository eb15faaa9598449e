/*
 * Lists DeviceInfo entries in a RecyclerView and marks the entry equal to StatusManager's current
 * status with a visible check mark, an on/off switch and the highlight color. Each bind that finds
 * that entry stores its position in selectedIndex. Clicks, long clicks and removeSelected all rely
 * on that index. Clicks on other rows, long clicks on the marked row and switch toggles go to an
 * OnDeviceActionListener. Each holder captures the listener when it is created, so setListener has
 * to be called before rows are created. Devices are merged by address through addOrUpdate, which
 * inserts unknown addresses and renames known ones.
 */
package com.sp.led.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.command.StatusManager;
import com.sp.led.device.DeviceInfo;
import com.spled.pzse.R;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDeviceActionListener {
        void onItemClick(int pos, DeviceInfo device);
        void onSwitchChanged(boolean isOn, DeviceInfo device);
        boolean onItemLongClick(View v, int pos, DeviceInfo device);
    }

    /**
     * Caches the row's views and handles its click, long click and switch events. The row's
     * position is read from getAdapterPosition when an event fires, not stored at bind time, so
     * inserts made by addOrUpdate cannot leave it stale.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            SwitchButton.OnCheckedChangeListener {

        private TextView nameView;
        private TextView extraView;
        private ImageView checkBox;
        private SwitchButton switchButton;

        private OnDeviceActionListener listener;

        DeviceViewHolder(@NonNull View itemView, OnDeviceActionListener listener) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.id_dev_cb);
            nameView = itemView.findViewById(R.id.id_tv_dev_name);
            extraView = itemView.findViewById(R.id.id_tv_dev_extra);
            switchButton = itemView.findViewById(R.id.id_dev_sw);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            switchButton.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            int pos = positionOf(this);
            DeviceInfo device = devices.get(pos);
            if (this.listener != null) {
                this.listener.onSwitchChanged(isChecked, device);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = positionOf(this);
            // Clicks on the row recorded in selectedIndex are dropped before the status comparison
            // below is even made.
            if (selectedIndex != pos && this.listener != null) {
                DeviceInfo device = devices.get(pos);
                // the currently connected device does not react to clicks
                if (!StatusManager.getInstance().getStatus().equals(device)) {
                    this.listener.onItemClick(pos, device);
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            int pos = positionOf(this);
            // Only the marked row reacts to a long press. Returning false lets the view treat the
            // press as unconsumed.
            if (pos == selectedIndex){
                if (this.listener != null && this.listener.onItemLongClick(v, pos, devices.get(pos))) {
                    return true;
                }
            }
            return false;
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.id_tv_dev_ep_item);
        }
    }

    /**
     * Holds -1 while no row is marked. Only onBindViewHolder sets it to a position, and clear and
     * removeSelected reset it.
     */
    private int selectedIndex = -1;

    private Context context;
    private OnDeviceActionListener listener;
    /**
     * The adapter owns this list. The constructor copies the caller's entries into it, so later
     * changes to the caller's list do not show here.
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    public DeviceListAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        if (devices != null && !devices.isEmpty()) {
            this.devices.addAll(devices);
        }
    }

    /**
     * Linear scan that returns the first entry whose address matches. Objects.equals lets a null
     * address match a null address.
     */
    private DeviceInfo findDeviceByAddress(String addr) {
        if (this.devices != null && !this.devices.isEmpty()) {
            for (DeviceInfo device: devices) {
                if (Objects.equals(addr, device.getAddress())) {
                    return device;
                }
            }
        }
        return null;
    }

    private int positionOf(RecyclerView.ViewHolder vh) {
        return vh.getAdapterPosition();
    }

    /**
     * For an unknown address, the device is inserted at anchorPos and anchorPos is returned. For a
     * known address with a different name, the existing entry takes the new name and gatt, its row
     * is refreshed, and -1 is returned. For a known address with the same name, nothing changes
     * and -1 is returned. Example: with three devices, add of a new address inserts at 3 and
     * returns 3. anchorPos must lie in 0..size, or List.add throws.
     */
    public int addOrUpdate(final DeviceInfo device, int anchorPos) {
        final DeviceInfo existing = findDeviceByAddress(device.getAddress());
        if (existing == null) {
            this.devices.add(anchorPos, device);
            notifyItemInserted(anchorPos);
            return anchorPos;
        }
        if (!existing.getName().equals(device.getName())) {
            existing.setName(device.getName());
            existing.setGatt(device.getGatt());
            notifyItemChanged(this.devices.indexOf(existing));
        }
        return -1;
    }

    public int add(final DeviceInfo device) {
        return addOrUpdate(device, this.devices.size());
    }

    public void clear() {
        this.selectedIndex = -1;
        this.devices.clear();
        notifyDataSetChanged();
    }

    /**
     * After the removal, notifyDataSetChanged rebinds every row, and that rebind sets
     * selectedIndex again if another row matches the status.
     */
    public void removeSelected() {
        if (-1 != this.selectedIndex) {
            this.devices.remove(this.selectedIndex);
            this.selectedIndex = -1;
            notifyDataSetChanged();
        }
    }

    public DeviceInfo getItem(int index) {
        // Returns null for index -1 or an empty list. Any other index outside the list throws from
        // List.get.
        if (-1 == index || (this.devices != null && this.devices.isEmpty())) {
            return null;
        }
        return this.devices.get(index);
    }

    public void setListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list holds any device, not on the position: 2
        // selects a device row and 1 the placeholder row.
        return devices.size() > 0 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (2 == itemViewType) {
            DeviceInfo device = this.devices.get(position);
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            viewHolder.nameView.setText(device.getName());
            viewHolder.extraView.setText(device.getAddress());
            // Holders are recycled, so the defaults are restored first. Otherwise a row that was
            // once marked would keep its check mark, switch and highlight color.
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.switchButton.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.global_text_color));
            viewHolder.extraView.setTextColor(ContextCompat.getColor(context, R.color.global_text_color));

            if (StatusManager.getInstance().getStatus().equals(device)) {
                this.selectedIndex = position;
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.switchButton.setVisibility(View.VISIBLE);
                viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.bg_highlight_color));
                viewHolder.extraView.setTextColor(ContextCompat.getColor(context, R.color.bg_highlight_color));
            }
            // Every row reads the same stored flag, with false as the default, but only the marked
            // row shows its switch.
            boolean isDeviceOn = StatusManager.getInstance().getBoolean(context, "STATUS_DEVICE_ON", false);
            if (isDeviceOn) {
                viewHolder.switchButton.setChecked(true);
            } else {
                viewHolder.switchButton.setChecked(false);
            }

        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            emptyHolder.textView.setText("找不到设备");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 2 gets the placeholder layout.
        if (2 == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.lo_dev_list_item, parent, false);
            return new DeviceViewHolder(v, listener);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.lo_dev_list_empty_item, parent, false);
            return new EmptyViewHolder(v);
        }
    }
}
