/*
 * Checks the loudness threshold: WavThreshold's value for the bundled file, and WavReader's
 * threshold and channel split on small WAV files built here. It also checks that WavReader rejects
 * non-WAVE and cut-off input, and how a 210 by 258 Spectrogram draws its cells.
 */
package com.sp.led.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.sp.led.view.Spectrogram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WavThresholdTest {

    @Test
    public void startReadsTheThresholdAndASpectrogramDrawsItsPeaks() throws ReflectiveOperationException {
        // assets/default.wav peaks at 999: ten bits, plus one.
        assertEquals(11, WavThreshold.getInstance().getValue());
        Spectrogram spectrogram = new Spectrogram(RuntimeEnvironment.getApplication(), null);
        spectrogram.setColColor(Color.RED);
        spectrogram.setDotColor(Color.GREEN);
        // Measured and laid out at 210 by 258, so draw has a size to divide into columns.
        spectrogram.measure(View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(258, View.MeasureSpec.EXACTLY));
        spectrogram.layout(0, 0, 210, 258);
        Canvas canvas = new Canvas(Bitmap.createBitmap(210, 258, Bitmap.Config.ARGB_8888));
        spectrogram.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Twenty rects, one per column.
        assertEquals(20, shadow.getRectPaintHistoryCount());
        for (int i = 0; i < 20; i++) {
            ShadowCanvas.RectPaintHistoryEvent cell = shadow.getDrawnRect(i);
            // Column i starts at 10 + 10i: 10 for the first, 200 for the last.
            assertEquals(10 + 10 * i, cell.left, 0.01);
            assertEquals(0, cell.top, 0.01);
            // Only RGB is compared; the mask drops alpha.
            assertEquals(Color.GREEN & 0xFFFFFF, cell.paint.getColor() & 0xFFFFFF);
        }

        // A band at or above the loudest level fills all 24 cells of its column.
        Field real = Spectrogram.class.getDeclaredField("magnitudesReal");
        real.setAccessible(true);
        ((double[]) real.get(spectrogram))[0] = 1 << 20;
        // A new canvas, so the count covers only this draw.
        canvas = new Canvas(Bitmap.createBitmap(210, 258, Bitmap.Config.ARGB_8888));
        spectrogram.draw(canvas);
        assertEquals(24 + 20, shadowOf(canvas).getRectPaintHistoryCount());
    }

    private static byte[] wav(int channels, int bits, int... samples) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes per sample: 8 bits give 1, 16 give 2, 24 give 3.
        int bytes = bits / 8;
        int size = samples.length * bytes;
        out.write("RIFF".getBytes());
        // The RIFF size is 36 for the standard header after it, plus 10 for the JUNK chunk (8-byte
        // header, 2 data bytes); four 16-bit samples give 36 + 8 + 10 = 54.
        le(out, 36 + size + 10, 4);
        // A 2-byte JUNK chunk before fmt, so the reader must get past a chunk it has no use for.
        out.write("WAVEJUNK".getBytes());
        le(out, 2, 4);
        le(out, 0, 2);
        out.write("fmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, channels, 2);
        le(out, 8000, 4);
        // Byte rate and block align follow from 8000 Hz, the channel count and the sample width.
        le(out, 8000 * channels * bytes, 4);
        le(out, channels * bytes, 2);
        le(out, bits, 2);
        out.write("data".getBytes());
        le(out, size, 4);
        for (int sample : samples) {
            // Each sample goes out little-endian in its width; a negative one keeps its
            // two's-complement low bytes, so -2 in 16 bits is FE FF.
            le(out, sample, bytes);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // write keeps only the low 8 bits of its argument.
            out.write(value >> (8 * i));
        }
    }

    private static int threshold(byte[] file) throws IOException {
        WavReader reader = new WavReader();
        reader.readSamples(new ByteArrayInputStream(file));
        reader.analyze();
        return reader.getThreshold();
    }

    @Test
    public void thresholdIsTheLoudestSamplesBitLengthPlusOne() throws IOException {
        // The most negative 16-bit sample gives 16, the same as 32767.
        assertEquals(16, threshold(wav(2, 16, 0, 5, -32768, 7)));
        assertEquals(16, threshold(wav(1, 16, 32767)));
        // For -255 in 24 bits, 255 needs 8 bits, and one more gives 9.
        assertEquals(9, threshold(wav(1, 24, -255, 100)));
        // 8-bit samples are unsigned around 128, so 228 and 125 stand for 100 and -3; 100 needs 7
        // bits, and one more gives 8.
        assertEquals(8, threshold(wav(1, 8, 128 + 100, 128 - 3)));
        WavReader reader = new WavReader();
        // The interleaved samples 1, -2, 3, -4 split into channel 0 = {1, 3} and channel 1 = {-2,
        // -4}.
        int[][] channels = reader.readSamples(new ByteArrayInputStream(wav(2, 16, 1, -2, 3, -4)));
        assertEquals(-4, channels[1][1]);
        // A RIFF file whose form is not WAVE, and one cut off after five bytes, both throw.
        assertThrows(IOException.class, () -> threshold("RIFF....AVI LIST".getBytes()));
        assertThrows(IOException.class, () -> threshold(new byte[]{'R', 'I', 'F', 'F', 1}));
    }
}
