/*
 * Shows 18 numbered strip-mode tiles, each with an asset image loaded through GlideProvider. On
 * bind, only the tiles at positions 1 and 13 (labels 2 and 14) are tinted with highlightColor.
 * selectedView follows the view bound at selectedPosition, so setHighlightColor can retint that
 * tile at once. Other tiles take the color on their next bind.
 */
package com.sp.led.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.callback.ProgressListener;
import com.sp.led.utils.GlideProvider;
import com.spled.pzse.R;

public class StripModeAdapter extends RecyclerView.Adapter<StripModeAdapter.StripModeViewHolder> {

    private class StripModeItemView extends FrameLayout implements ProgressListener {

        private TextView label;
        private ImageView imageView;

        StripModeItemView(Context context) {
            super(context);
            bindViews(context);
        }

        @Override
        public void onProgress(float fraction) {

        }

        void bindViews(Context context) {
            View view = View.inflate(context, R.layout.lo_strip_mode_item, this);
            label = view.findViewById(R.id.id_strip_mode_label);
            imageView = view.findViewById(R.id.id_strip_mode_img);
        }
    }

    class StripModeViewHolder extends RecyclerView.ViewHolder {

        StripModeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The view bound at selectedPosition, or null once that view shows another position.
     */
    private StripModeItemView selectedView;
    private Context context;
    private int selectedPosition;
    /**
     * Holds 0 until setHighlightColor is called.
     */
    private int highlightColor;

    public StripModeAdapter(Context context) {
        this.context = context;
        selectedPosition = 0;
    }

    /**
     * Unlike ScreenModeAdapter, this rebinds every tile even when the position is unchanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Tints the selected tile whatever its position, while binding tints only positions 1 and 13.
     */
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        if (this.selectedView != null) {
            this.selectedView.imageView.setColorFilter(highlightColor);
        }
    }

    @Override
    public int getItemCount() {
        return 18;
    }

    @Override
    public void onBindViewHolder(StripModeViewHolder holder, int position) {
        StripModeItemView itemView = (StripModeItemView) holder.itemView;
        itemView.label.setText(String.valueOf(position + 1));
        // The filter is cleared because a recycled view may still carry the tint from tile 2 or
        // 14.
        itemView.imageView.setColorFilter(null);

        if (this.selectedPosition == position) {
            this.selectedView = itemView;
        } else if (this.selectedView == itemView) {
            // The view now shows another position.
            this.selectedView = null;
        }
        if (position == 1 || position == 13) {
            itemView.imageView.setColorFilter(highlightColor);
        }

        // Asset names run from strip1.png to strip18.png, following position + 1.
        GlideProvider.with(context).load("file:///android_asset/StripMode/strip" + (position + 1) + ".png")
                .into(itemView.imageView);
    }

    @Override
    public StripModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StripModeViewHolder(new StripModeItemView(context));
    }
}
