package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Stand-in for the unserved WheelPicker library: a single-choice list over the layout's
 * android:entries. Tapping a row picks it and fires the listener; setSelectedItemPosition moves
 * the choice without firing it.
 */
public class WheelPicker extends ListView {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int entries = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getTextArray(entries)));
        setChoiceMode(CHOICE_MODE_SINGLE);
        setItemChecked(0, true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onItemSelected(this, getItemAtPosition(position), position));
    }

    public int getCurrentItemPosition() {
        return getCheckedItemPosition();
    }

    public void setSelectedItemPosition(int position) {
        setItemChecked(position, true);
        setSelection(position);
    }
}
