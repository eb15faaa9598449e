package com.sp.led.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sp.led.command.FreqKeys;
import com.sp.led.command.StatusManager;
import com.sp.led.utils.PreferenceHelper;
import com.sp.led.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the seven most used colours. A picked colour is counted in the slot of its nearest
 * hue (FreqKeys.keys, 30 degrees apart); counts come from the "freq_cr" preferences when the row
 * is built, most used first, and reach them again through StatusManager.
 */
public class FreqUseColorLo extends LinearLayout {
    private static final int SHOWN = 7;

    private final int[] counts = new int[FreqKeys.keys.length];
    private final List<Integer> slots = new ArrayList<>();
    private int selectedIndex = -1;
    private StaticColorLo.OnItemClickListener itemClickListener;

    public FreqUseColorLo(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < counts.length; i++) {
            counts[i] = PreferenceHelper.getInstance().getInt(context, "freq_cr", FreqKeys.keys[i], 0);
            slots.add(i);
        }
        // Stable sort: equal counts keep hue order.
        slots.sort((a, b) -> counts[b] - counts[a]);
        for (int i = 0; i < SHOWN; i++) {
            ColorDotView child = new ColorDotView(context);
            child.setColor(slotColor(slots.get(i)));
            final int index = i;
            child.setOnClickListener(v -> onDotClick(index));
            addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private static int slotColor(int slot) {
        return Color.HSVToColor(new float[]{slot * 360f / FreqKeys.keys.length, 1f, 1f});
    }

    private void onDotClick(int index) {
        if (selectedIndex != index) {
            clearSelection();
            getChildAt(index).setSelected(true);
            selectedIndex = index;
            if (null != itemClickListener) {
                itemClickListener.onItemClick(getChildAt(index), index, slotColor(slots.get(index)));
            }
        }
    }

    public void recordColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int slot = Math.round(hsv[0] * FreqKeys.keys.length / 360f) % FreqKeys.keys.length;
        StatusManager.getInstance().recordFreq(slot, ++counts[slot]);
    }

    public void clearSelection() {
        if (-1 == selectedIndex) return;
        getChildAt(selectedIndex).setSelected(false);
        selectedIndex = -1;
    }

    public void setOnItemClickListener(StaticColorLo.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square dots: the row is as high as one dot is wide.
        int size = StringUtils.getSize(widthMeasureSpec) / SHOWN;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
