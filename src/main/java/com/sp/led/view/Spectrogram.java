/*
 * Draws a bar spectrum of 20 columns, each up to 25 stacked cells, with a peak dot over each
 * column that holds and then falls. Each column's height comes from the magnitude of one complex
 * value per band, placed on a geometric ladder of thresholds built once in the constructor from
 * WavThreshold. onDraw recomputes the drawing area from the measured size on every frame and calls
 * drawSpectrum, which also updates the peak state kept between frames. The color setters do not
 * redraw, so new colors appear on the next draw.
 */
package com.sp.led.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sp.led.utils.WavThreshold;

public class Spectrogram extends View {

    /**
     * Row index of each band's peak dot, where 0 is the top row. It starts at 0, so every dot
     * begins at the top.
     */
    private int[] peakLevels;
    /**
     * Frames since each band's peak was last pushed up, capped at 10.
     */
    private int[] peakHoldCounts;

    private Paint paint;

    private final static int BANDS = 20;
    private final static int RANGE = 25; //屏幕上下最大显示 多少度数字

    private float drawWidth;
    private float drawHeight;

    private double[] magnitudesReal = new double[BANDS]; //频率幅度
    private double[] magnitudesImag = new double[BANDS]; //频率幅度

    private int colColor;
    private int dotColor;

    private double[] bandThresholds = new double[RANGE];

    public Spectrogram(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 121212)
                {
                    invalidate();
                }
            }
        };
        peakLevels = new int[RANGE];
        peakHoldCounts = new int[RANGE];
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawWidth = 0.0F;
        drawHeight = 0.0F;

        colColor = Color.RED;
        dotColor = Color.GREEN;

        initBandThresholds();
    }
    private void drawSpectrum(Canvas canvas, double[] magnitudesReal, double[] magnitudesImag)
    {
        int[] column = new int[RANGE];
        // Example: a 410x258 view gives drawWidth 400 and drawHeight 250, so colW is 20 and colH
        // 10, and each cell is 10px wide and 2px tall after the 10px and 8px gaps.
        float colW = drawWidth / BANDS;
        float colH = drawHeight / RANGE;
        for (int i = 0; i < BANDS; i++)
        {
            double amplitude = Math.hypot(magnitudesReal[i], magnitudesImag[i]);
            // The magnitude is scaled by 2/1024 before it is compared with the thresholds.
            amplitude = amplitude * 2.0D / 1024;

            // Finds the level j-1 whose threshold interval holds the amplitude. An amplitude below
            // the first threshold leaves level 0, which draws no cells; one at or above the last
            // threshold takes the top level.
            column[i] = amplitude >= bandThresholds[RANGE - 1] ? RANGE - 1 : 0;
            for (int j = 1; j < RANGE; j++)
            {
                if ((amplitude >= bandThresholds[(j - 1)]) && (amplitude < bandThresholds[j]))
                {
                    column[i] = (j - 1);
                    break;
                }
            }
            // Turns the level into the first lit row: level 3 gives 22 and lights rows 24, 23 and
            // 22. The top level, 24, gives 1, so the bar never lights row 0.
            column[i] = (RANGE - column[i]);

            paint.setColor(this.colColor);
            paint.setAlpha(250); //透明度

            float left = colW * i + 10; // 少留10px

            for (int j = RANGE; j > column[i]; j--)
            {
                float top = (j - 1) * colH;
                float right = left + colW;
                canvas.drawRect(left, top, right - 10, top + colH - 8, paint);
            }

            paint.setColor(this.dotColor);
            paint.setAlpha(250); //透明度

            // A bar that reaches above the dot moves the dot up to it at once and restarts the
            // hold count.
            if (column[i] < peakLevels[i])
            {
                peakLevels[i] = column[i];
                peakHoldCounts[i] = 0;
            }
            else
            {
                peakHoldCounts[i]++;
                // After 10 held frames the dot falls one row per frame until it is within one row
                // of the bar top, then snaps to it.
                if (peakHoldCounts[i] >= 10)
                {
                    peakHoldCounts[i] = 10;
                    if (column[i] > peakLevels[i] + 1) {
                        peakLevels[i]++;
                    } else {
                        peakLevels[i] = column[i];
                    }
                }
            }
            float top = peakLevels[i] * colH;
            float right = left + colW;
            canvas.drawRect(left, top, right - 10, top + colH - 8, paint);
        }
    }

    private void initBandThresholds()
    {
        bandThresholds[0] = 5;
        // The value is read only here at construction, so a later WavThreshold change applies only
        // to a new view.
        WavThreshold sens = WavThreshold.getInstance();
        // Each threshold is the previous one times d = ((2^(v-1) - 1) / 5)^0.04, so the 25th is 5
        // times that base to the power 0.96. Example: v = 11 gives a base of 204.6, d ≈ 1.237 and
        // a top threshold near 827. Thresholds rise only when 2^(v-1) - 1 exceeds 5.
        double d = Math.pow(2, sens.getValue() - 1);
        d -= 1;
        d /= bandThresholds[0];
        d = Math.pow(d, 0.04);
        for (int i = 1; i < bandThresholds.length; i++) {
            bandThresholds[i] = (bandThresholds[(i - 1)] * d);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        this.drawWidth = (getMeasuredWidth() - 10); //这里留了10px 宽度
        this.drawHeight = (getMeasuredHeight() - 8);
        drawSpectrum(canvas, magnitudesReal, magnitudesImag);
    }

    public void setColColor(int colColor) {
        this.colColor = colColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }
}
