/*
 * Puts the platform clear-cancel icon in the end drawable slot. A finger lifted over the
 * right-hand padding strip, where that icon sits, clears the field; all other touches go to
 * EditText. setOnTextChangedListener wraps the listener in a TextWatcher that passes on the text
 * after each edit.
 */
package com.sp.led.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its end: a tap on it empties the field. The listener gets the
 * text after every change.
 */
public class ClearEditText extends EditText {

    public interface OnTextChangedListener {
        void onTextChanged(Editable text);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the end slot gets a drawable; 0 in the other three slots means none.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // setText runs the text watchers, so a listener set below receives the empty text.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each call adds another watcher, and listeners from earlier calls stay attached.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s);
            }
        });
    }
}
