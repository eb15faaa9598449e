/*
 * Shows a fixed grid of 180 items numbered 1 to 180, whose text color shows whether StatusManager
 * has that number marked. A tap asks the select listener, passing the zero-based position and the
 * requested new state. Only when the listener returns true does the tap flip the stored mark and
 * the color. A long press passes the zero-based position to the long-click listener and returns
 * its answer. Item views read the adapter's context, colors and listener fields directly when
 * events fire, so listeners set after the items exist still take effect.
 */
package com.sp.led.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.callback.ColorTarget;
import com.sp.led.command.StatusManager;
import com.sp.led.utils.Logger;
import com.spled.pzse.R;

public class NumberPickerAdapter extends RecyclerView.Adapter<NumberPickerAdapter.NumberViewHolder> {

    public interface OnNumberSelectListener {
        boolean onNumberSelect(int pos, boolean checked);
    }

    public interface OnNumberLongClickListener {
        boolean onNumberLongClick(int pos);
    }

    class NumberViewHolder extends RecyclerView.ViewHolder {

        NumberViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Item view built in code rather than from the parent. As a ColorTarget, it reports through
     * getExpectColor the color that matches the stored mark, so outside code can restore it after
     * painting.
     */
    public class NumberItemView extends FrameLayout implements ColorTarget {

        private TextView textView;

        NumberItemView() {
            super(context);

            textView = View.inflate(context, R.layout.lo_circle_number_item, this)
                    .findViewById(R.id.item_text);

            textView.setOnClickListener(this::handleClick);
            textView.setOnLongClickListener(this::handleLongClick);
        }

        private void handleClick(View view) {
            Logger.logWithTag("modePickerView", "handleNumberClick");
            if (selectListener != null) {
                // The number is parsed from the shown text, which onBindViewHolder sets to
                // position + 1, so number - 1 is the adapter position. Example: tapping "7" calls
                // onNumberSelect(6, !marked).
                Integer number = Integer.valueOf(((TextView) view).getText().toString());

                boolean marked = StatusManager.getInstance().isMarked(context, number);
                if (selectListener.onNumberSelect(number - 1, !marked)) {
                    // The stored mark changes only after the listener accepts. Unmarking returns
                    // the text to the highlight color, and marking sets the mark color.
                    if (marked) {
                        StatusManager.getInstance().unmarkMode(context, number);
                        textView.setTextColor(highlightColor);
                    } else {
                        StatusManager.getInstance().markMode(context, number);
                        textView.setTextColor(markColor);
                    }
                }
            }
        }

        private boolean handleLongClick(View view) {
            if (longClickListener != null) {
                Integer number = Integer.valueOf(((TextView) view).getText().toString());
                return longClickListener.onNumberLongClick(number - 1);
            }
            return false;
        }

        /**
         * Gives the mark color for a marked number and the highlight color otherwise, reading the
         * mark from StatusManager each time.
         */
        @Override
        public int getExpectColor() {
            Integer number = Integer.valueOf(textView.getText().toString());
            boolean marked = StatusManager.getInstance().isMarked(context, number);
            return marked ? markColor : highlightColor;
        }

        public String getText() {
            return textView.getText().toString();
        }

        @Override
        public void setColor(int color) {
            textView.setTextColor(color);
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }

    private Context context;

    private final int markColor;
    private final int highlightColor;

    private OnNumberSelectListener selectListener;
    private OnNumberLongClickListener longClickListener;

    public NumberPickerAdapter(Context context) {
        this.context = context;
        this.markColor = ContextCompat.getColor(context, R.color.mark_color);
        this.highlightColor = ContextCompat.getColor(context, R.color.bg_highlight_color);
    }

    public void setSelectListener(OnNumberSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLongClickListener(OnNumberLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        // The count is fixed: positions 0 to 179 show the numbers 1 to 180.
        return 180;
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder vh, int position) {
        NumberItemView itemView = (NumberItemView) vh.itemView;
        String numStr = String.valueOf(position + 1);
        itemView.setText(numStr);
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A new item view is built with the adapter's context, and the parent is not used.
        return new NumberViewHolder(new NumberItemView());
    }
}
