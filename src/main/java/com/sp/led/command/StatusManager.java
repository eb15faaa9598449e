/*
 * Singleton that holds the connected device's state and shares it with listeners. Settings are
 * kept in a key-to-object cache backed by the "status" preferences: reads fill the cache on a
 * miss, and writes only reach preferences when the value changes. parseResponse decodes 14-byte
 * device frames into those keys. Two DeviceInfo objects are kept: status and mirror. Setting
 * status notifies listeners and always clears mirror. The class also keeps a lazily loaded, sorted
 * list of marked modes in "marked_mode", and buffers per-mode counts that are only persisted to
 * "freq_cr" when flushFreqCounts runs.
 */
package com.sp.led.command;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.sp.led.device.DeviceInfo;
import com.sp.led.utils.PreferenceHelper;
import com.sp.led.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatusManager {
    private static volatile StatusManager instance;
    /**
     * A HashSet, so each listener is held once no matter how often addListener is called with it.
     */
    private Set<StatusListener> listeners = new HashSet<>(5);
    /**
     * status and mirror are never reassigned; updates copy fields into them, so references from
     * getStatus() or getMirror() stay current.
     */
    private DeviceInfo status = new DeviceInfo();
    private DeviceInfo mirror = new DeviceInfo();
    /**
     * Null until isMarked first runs. Once loaded it is kept sorted in ascending order.
     */
    private ArrayList<Integer> markedModes;
    /**
     * Counts recorded by recordFreq are held here and only persisted and emptied by
     * flushFreqCounts.
     */
    private SparseIntArray freqCounts = new SparseIntArray(10);
    /**
     * One map holds values of several types under string keys, so each key must always be read
     * with the getter matching how it was stored, or the cast in getBoolean/getInt throws
     * ClassCastException.
     */
    private Map<String, Object> cache = new HashMap<>(20);

    /**
     * The -1 seeds mean getInt returns -1 for these three keys, ignoring def and stored
     * preferences, until parseResponse or putInt sets them or clear() empties the cache.
     */
    private StatusManager() {
        cache.put("STATUS_SPEED", -1);
        cache.put("STATUS_BRIGHTNESS", -1);
        cache.put("STATUS_WHITE_BRIGHTNESS", -1);
    }

    /**
     * Splits a combined mode byte into three stored sub-modes. 1 to 181 is stored as the not-music
     * mode unchanged. 190 to 219 becomes the strip mode minus 190, so 195 gives 5. 220 to 250
     * becomes the screen mode minus 220, so 230 gives 10. Any other value, such as 0, 185 or 251,
     * leaves all three unchanged.
     */
    private void applyModeStatus(Context context, int mode) {
        int notMusicMode = getInt(context, "STATUS_NOT_MUSIC_MODE", 1);
        int stripMusicMode = getInt(context, "STATUS_STRIP_MODE", 0);
        int screenMusicMode = getInt(context, "STATUS_SCREEN_MODE", 0);
        putInt(context, "STATUS_NOT_MUSIC_MODE", notMusicMode);
        putInt(context, "STATUS_STRIP_MODE", stripMusicMode);
        putInt(context, "STATUS_SCREEN_MODE", screenMusicMode);

        if (mode > 0 && mode <= 181) {
            putInt(context, "STATUS_NOT_MUSIC_MODE", mode);
        } else if (mode >= 190
                && mode < 220) {
            putInt(context, "STATUS_STRIP_MODE", mode - 190);
        } else if (mode >= 220
                && mode <= 250) {
            putInt(context, "STATUS_SCREEN_MODE", mode - 220);
        }
    }

    public static StatusManager getInstance() {
        if (instance == null) {
            synchronized (StatusManager.class) {
                if (instance == null) {
                    instance = new StatusManager();
                }
            }
        }
        return instance;
    }

    public void addListener(StatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Clearing listeners before refreshAll means resetting status here notifies no one. Emptying
     * the cache also drops the -1 seeds set in the constructor.
     */
    public void clear(Context context) {
        cache.clear();
        listeners.clear();
        PreferenceHelper.getInstance().clear(context, "status");
        refreshAll();
    }

    public void refreshAll() {
        updateStatus(null);
        updateMirror(null);
    }

    public void remove(Context context, String key) {
        cache.remove(key);
        PreferenceHelper.getInstance().remove(context, "status", key);
    }

    public DeviceInfo getStatus() {
        return status;
    }

    /**
     * Position indexes the sorted list loaded by isMarked, so 0 returns the lowest marked mode.
     */
    public int getMarkedMode(int position) {
        return markedModes.get(position);
    }

    public int getMarkedCount() {
        return markedModes.size();
    }

    /**
     * A miss reads preferences and caches the result, even when it is just def. Later calls then
     * return that value even if a different def is passed.
     */
    public Boolean getBoolean(Context context, String key, boolean def) {
        Boolean bool = (Boolean) cache.get(key);
        if (bool == null) {
            bool = PreferenceHelper.getInstance().getBoolean(context, "status", key, def);
            cache.put(key, bool);
        }
        return bool;
    }

    public Integer getInt(Context context, String key, int def) {
        Integer n = (Integer) cache.get(key);
        if (n == null) {
            n = PreferenceHelper.getInstance().getInt(context, "status", key, def);
            cache.put(key, n);
        }
        return n;
    }

    public DeviceInfo getMirror() {
        return mirror;
    }

    public boolean isValid() {
        return status != null
                && StringUtils.isNotEmpty(status.getName())
                && StringUtils.isNotEmpty(status.getAddress());
    }

    public boolean isReady() {
        return StringUtils.isNotEmpty(status.getAddress());
    }

    public boolean isDeviceOn(Context context) {
        return getBoolean(context, "STATUS_DEVICE_ON", false);
    }

    /**
     * Loads the marked list once from "marked_mode", checking MODE_MARKED_1 to 180; a mode counts
     * as marked when its stored value is not -1. getMarkedMode, getMarkedCount, markMode and
     * unmarkMode need this to have run first, or markedModes is null.
     */
    public boolean isMarked(Context context, Integer mode) {
        if (markedModes == null) {
            markedModes = new ArrayList<>();
            for (int i = 1; i <= 180; i++) {
                // A stored -1 counts as not marked. markMode stores the mode number itself as the
                // value, which is never -1 here.
                if (-1 != PreferenceHelper.getInstance().getInt(context, "marked_mode", "MODE_MARKED_" + i, -1)) {
                    markedModes.add(i);
                }
            }
        }
        // Only modes 1 to 180 are loaded from preferences. Modes added later through markMode are
        // also in the list.
        return markedModes.contains(mode);
    }

    /**
     * Re-marking a mode that is already marked adds it a second time, and the sort then places the
     * two entries next to each other.
     */
    public void markMode(Context context, Integer mode) {
        PreferenceHelper.getInstance().putInt(context, "marked_mode", "MODE_MARKED_" + mode, mode);
        markedModes.add(mode);
        Collections.sort(markedModes);
    }

    /**
     * Only frames exactly 14 bytes long are decoded. Byte 0 selects the layout, and any other
     * first byte is ignored. Each byte is masked with 0xFF so it reads as 0 to 255; a raw byte of
     * -56 becomes 200.
     */
    public void parseResponse(Context context, byte[] values) {
        if (values != null && values.length == 14) {
            int which = values[0] & 0xFF;
            switch (which) {
                // Status frame. Bytes 1 to 13 hold, in order: power, RGB order, IC, segment and
                // dot counts, mode, three auto flags, speed, brightness, white brightness and
                // firmware version.
                case 0x01:
                    boolean isOn = (values[1] & 0xFF) == 1;
                    putBoolean(context, "STATUS_DEVICE_ON", isOn);
                    int rgbModel = values[2] & 0xFF;
                    putInt(context, "STATUS_RGB", rgbModel);
                    int icModel = values[3] & 0xFF;
                    putInt(context, "STATUS_IC", icModel);
                    int maxSegs = values[4] & 0xFF;
                    putInt(context, "STATUS_SEG_LED", maxSegs);
                    int maxDots = values[5] & 0xFF;
                    putInt(context, "STATUS_DOT_LED", maxDots);
                    int mode = values[6] & 0xFF;
                    putInt(context, "STATUS_MODE", mode);
                    // The raw mode is stored as-is first, and then also split into the not-music,
                    // strip and screen sub-modes.
                    applyModeStatus(context, mode);
                    boolean noMusicAuto = (values[7] & 0xFF) == 1;
                    putBoolean(context, "STATUS_NO_MUSIC_AUTO", noMusicAuto);
                    boolean stripAuto = (values[8] & 0xFF) == 1;
                    putBoolean(context, "STATUS_STRIP_AUTO", stripAuto);
                    boolean screenAuto = (values[9] & 0xFF) == 1;
                    putBoolean(context, "STATUS_SCREEN_AUTO", screenAuto);
                    int speed = values[10] & 0xFF;
                    putInt(context, "STATUS_SPEED", speed);
                    int brightness = values[11] & 0xFF;
                    putInt(context, "STATUS_BRIGHTNESS", brightness);
                    int whiteBrightness = values[12] & 0xFF;
                    putInt(context, "STATUS_WHITE_BRIGHTNESS", whiteBrightness);
                    int version = values[13] & 0xFF;
                    putInt(context, "STATUS_FW_VERSION", version);
                    break;
                // Colour frame with four RGB triples, in bytes 1 to 3, 4 to 6, 7 to 9 and 10 to
                // 12, followed by gain in byte 13.
                case 0x02:
                    int r = values[1] & 0xFF;
                    int g = values[2] & 0xFF;
                    int b = values[3] & 0xFF;
                    int color = Color.rgb(r, g, b);
                    putInt(context, "STATUS_NO_MUSIC_COLOR", color);

                    r = values[4] & 0xFF;
                    g = values[5] & 0xFF;
                    b = values[6] & 0xFF;
                    color = Color.rgb(r, g, b);
                    putInt(context, "STATUS_STRIP_COLOR", color);

                    r = values[7] & 0xFF;
                    g = values[8] & 0xFF;
                    b = values[9] & 0xFF;
                    color = Color.rgb(r, g, b);
                    // For the two screen colours, an all-zero triple such as (0,0,0) is stored as
                    // white instead of black. The other two colours keep black.
                    putInt(context, "STATUS_SCREEN_COL_COLOR", (color == Color.BLACK ? Color.WHITE : color));

                    r = values[10] & 0xFF;
                    g = values[11] & 0xFF;
                    b = values[12] & 0xFF;
                    color = Color.rgb(r, g, b);
                    putInt(context, "STATUS_SCREEN_DOT_COLOR", (color == Color.BLACK ? Color.WHITE : color));

                    int gain = values[13] & 0xFF;
                    putInt(context, "STATUS_GAIN", gain);
                    break;
            }
        }
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copies address, name and gatt into the existing status object, or sets all three to null
     * when other is null. It then notifies every listener with that same object and clears mirror.
     */
    public void updateStatus(DeviceInfo other) {
        if (other != null) {
            status.setAddress(other.getAddress());
            status.setName(other.getName());
            status.setGatt(other.getGatt());
        } else {
            status.setAddress(null);
            status.setName(null);
            status.setGatt(null);
        }
        if (!listeners.isEmpty()) {
            for (StatusListener listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(status);
                }
            }
        }
        updateMirror(null);
    }

    /**
     * A null value is ignored. The preference write is skipped only when the cached value is
     * equal, so a key not yet cached is written even if preferences already hold that value.
     */
    public void putBoolean(Context context, String key, Boolean value) {
        Object obj = cache.get(key);
        if (value != null && !value.equals(obj)) {
            cache.put(key, value);
            PreferenceHelper.getInstance().putBoolean(context, "status", key, value);
        }
    }

    public void putInt(Context context, String key, Integer value) {
        Object obj = cache.get(key);
        if (value != null && !value.equals(obj)) {
            cache.put(key, value);
            PreferenceHelper.getInstance().putInt(context, "status", key, value);
        }
    }

    public void updateMirror(DeviceInfo other) {
        if (other != null) {
            mirror.setAddress(other.getAddress());
            mirror.setName(other.getName());
            mirror.setGatt(other.getGatt());
        } else {
            mirror.setAddress(null);
            mirror.setName(null);
            mirror.setGatt(null);
        }
    }

    /**
     * Each buffered mode is used as an index into FreqKeys.keys, so modes must fall within that
     * array. With a null context or an empty buffer nothing is written and the counts stay
     * buffered.
     */
    public void flushFreqCounts(Context context) {
        if (null != context && freqCounts.size() > 0) {
            for (int i = 0; i < freqCounts.size(); i++) {
                int mode = freqCounts.keyAt(i);
                PreferenceHelper.getInstance().putInt(
                        context,
                        "freq_cr",
                        FreqKeys.keys[mode],
                        freqCounts.get(mode));
            }
            freqCounts.clear();
        }
    }

    /**
     * Deletes the key from the "status" cache and preferences as well as from "marked_mode".
     * Because mode is an Integer, remove(Object) is chosen, so the value is removed rather than
     * the element at that index.
     */
    public void unmarkMode(Context context, Integer mode) {
        remove(context, "MODE_MARKED_" + mode);
        PreferenceHelper.getInstance().remove(context, "marked_mode", "MODE_MARKED_" + mode);
        markedModes.remove(mode);
        Collections.sort(markedModes);
    }

    /**
     * SparseIntArray.put replaces any earlier count for the mode rather than adding to it.
     */
    public void recordFreq(Integer mode, Integer count) {
        freqCounts.put(mode, count);
    }

    public interface StatusListener {
        void onStatusChanged(DeviceInfo status);
    }
}
