/*
 * Shows 30 numbered screen-mode tiles, each layering three asset images loaded with GlideProvider:
 * an arrow, a dot pattern and a column image. The dot and column layers are tinted with
 * adapter-wide colors, and white hides a layer instead of tinting it. selectedView tracks the item
 * view bound at selectedPosition. That lets setDotColor and setColColor repaint that tile at once,
 * while other tiles take the new colors on their next bind. setSelectedPosition triggers a full
 * rebind, which moves selectedView to the new position.
 */
package com.sp.led.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class ScreenModeAdapter extends RecyclerView.Adapter {

    private class ScreenModeItemView extends FrameLayout implements ProgressListener {

        private TextView label;
        private ImageView arrowView;
        private ImageView dotView;
        private ImageView colView;

        ScreenModeItemView(Context context) {
            super(context);
            bindViews(context);
        }

        @Override
        public void onProgress(float fraction) {

        }

        void bindViews(Context context) {
            View view = View.inflate(context, R.layout.lo_screen_mode_item, this);
            label = view.findViewById(R.id.id_screen_mode_label);
            arrowView = view.findViewById(R.id.id_arrow);
            dotView = view.findViewById(R.id.id_dot);
            colView = view.findViewById(R.id.id_col);
        }
    }

    class ScreenModeViewHolder extends RecyclerView.ViewHolder {

        ScreenModeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private Context context;
    private int selectedPosition;
    /**
     * The view currently bound at selectedPosition, or null once that view has been recycled for
     * another position. Both color setters change it directly.
     */
    private ScreenModeItemView selectedView;
    private int dotColor, colColor;

    public ScreenModeAdapter(Context context) {
        this.context = context;
        this.selectedPosition = 0;
        this.dotColor = Color.RED;
        this.colColor = Color.RED;
    }

    /**
     * White hides the dot layer on the selected tile. Any other color tints it and also makes it
     * visible if it is not shown. Example: a red dot with the layer hidden gets the filter, fails
     * isShown, and is set VISIBLE.
     */
    public void setDotColor(int color) {
        this.dotColor = color;
        if (this.selectedView != null) {
            if (color != Color.WHITE) {
                this.selectedView.dotView.setColorFilter(color);
                if (this.selectedView.dotView.isShown()) {
                    return;
                }
            }else {
                this.selectedView.dotView.setVisibility(View.INVISIBLE);
                return;
            }
            this.selectedView.dotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return 30;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets its own type. Because onCreateViewHolder builds the same view for both
        // types, this only keeps the first tile in its own recycle pool.
        return position == 0 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScreenModeItemView itemView = (ScreenModeItemView) holder.itemView;
        itemView.label.setText(String.valueOf(position + 1));
        // The tint and visibility are reset because views are recycled and might still carry the
        // previous tile's hidden layer or filter.
        itemView.colView.setColorFilter(null);
        itemView.colView.setVisibility(View.VISIBLE);
        itemView.dotView.setVisibility(View.VISIBLE);

        if (this.selectedPosition == position) {
            this.selectedView = itemView;
        } else if (this.selectedView == itemView) {
            // The view now shows another position.
            this.selectedView = null;
        }
        // Column tint applies only at positions 18–23 and 27–29, which are tiles 19–24 and 28–30.
        // The other tiles show the column image untinted.
        if ((position >= 18 && position <= 23) || position >= 27 && position <= 29) {
            if (colColor != Color.WHITE) {
                itemView.colView.setColorFilter(colColor);
            } else {
                itemView.colView.setVisibility(View.INVISIBLE);
            }
        }

        if (dotColor != Color.WHITE) {
            itemView.dotView.setColorFilter(this.dotColor);
        } else {
            itemView.dotView.setVisibility(View.INVISIBLE);
        }

        String filename = "FallingDotsUpNDown.png";
        // Positions 0–23 come in groups of six: the first three of each group use FallingDots and
        // the last three use FallingDotsDown. From 24 on, FallingDotsUpNDown is used. Example: 8 %
        // 6 + 1 = 3 gives FallingDots, and 9 gives 4, which selects FallingDotsDown.
        if (position < 24) {
            filename = (position % 6 + 1) <= 3 ? "FallingDots.png" : "FallingDotsDown.png";
        }
        // The tint was set on the ImageView before loading, and an ImageView applies its color
        // filter to whatever drawable Glide sets later.
        GlideProvider.with(context).load("file:///android_asset/ScreenMode/" + filename).into(itemView.dotView);

        // Asset names use the 1-based tile number, for example position 0 loads arrow_mode_1.png.
        GlideProvider.with(context).load("file:///android_asset/ScreenMode/arrow_mode_" + (position+1) + ".png")
                .into(itemView.arrowView);

        GlideProvider.with(context).load("file:///android_asset/ScreenMode/screen_mode_" + (position+1) + ".png")
                .into(itemView.colView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreenModeViewHolder(new ScreenModeItemView(context));
    }

    /**
     * Rebinds only on a real change. The rebind is what makes selectedView follow the new
     * position.
     */
    public void setSelectedPosition(int position) {
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Mirrors setDotColor for the column layer. It repaints the selected tile whatever its
     * position, even where binding would leave the column untinted.
     */
    public void setColColor(int color) {
        this.colColor = color;
        if (this.selectedView != null) {
            if (color != Color.WHITE) {
                this.selectedView.colView.setColorFilter(color);
                if (this.selectedView.colView.isShown()) {
                    return;
                }
            }else {
                this.selectedView.colView.setVisibility(View.INVISIBLE);
                return;
            }
            this.selectedView.colView.setVisibility(View.VISIBLE);
        }

    }
}
