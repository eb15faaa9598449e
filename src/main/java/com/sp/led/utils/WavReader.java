/*
 * readSamples walks the RIFF chunks. It checks the RIFF/WAVE header and takes the channel count
 * and sample width from the fmt chunk. It skips any chunk it does not know, and on the data chunk
 * it decodes the frames into the samples field. analyze scans that field, so it must follow
 * readSamples; until analyze runs, getThreshold returns 0. All header fields are read
 * little-endian.
 */
package com.sp.led.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a PCM WAV file into one sample array a channel and finds its threshold: the bit length of
 * the loudest sample plus one, so a full-scale 16-bit file gives 16.
 */
public class WavReader {

    private int[][] samples;
    private int threshold;

    public int[][] readSamples(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] id = new byte[4];
        data.readFully(id);
        int riffSize = readInt(data);
        data.readFully(id);
        // riffSize counts the WAVE tag itself, so a value below 4 cannot describe a real file.
        if (!"WAVE".equals(new String(id, "US-ASCII")) || riffSize < 4) {
            throw new IOException("not a WAV file");
        }
        int channels = 0;
        int bytesPerSample = 0;
        while (true) {
            data.readFully(id);
            String chunk = new String(id, "US-ASCII");
            int size = readInt(data);
            if ("fmt ".equals(chunk)) {
                // Format tag 1 is uncompressed PCM. The fields after it are channels (2 bytes),
                // sample rate (4), byte rate (4), block align (2) and bits per sample (2).
                if (readShort(data) != 1) {
                    throw new IOException("not PCM");
                }
                channels = readShort(data);
                // Skips sample rate, byte rate and block align, 4 + 4 + 2 bytes, to reach bits per
                // sample.
                data.skipBytes(10);
                // For example, 16 bits give 2 bytes and 24 bits give 3.
                bytesPerSample = readShort(data) / 8;
                // The 16 bytes read so far are the basic fmt body; any extension in a larger fmt
                // chunk is skipped.
                data.skipBytes(size - 16);
            } else if ("data".equals(chunk)) {
                if (channels <= 0 || bytesPerSample <= 0) {
                    throw new IOException("no fmt chunk before the data");
                }
                // A frame holds one sample for each channel. For example, 8000 bytes of 16-bit
                // stereo give 8000 / 4 = 2000 frames; a partial trailing frame is dropped.
                int frames = size / (channels * bytesPerSample);
                samples = new int[channels][frames];
                for (int i = 0; i < frames; i++) {
                    for (int c = 0; c < channels; c++) {
                        samples[c][i] = readSample(data, bytesPerSample);
                    }
                }
                return samples;
            } else {
                // RIFF chunks are padded to an even length, so an odd size skips one more byte:
                // size 7 skips 8.
                data.skipBytes(size + (size & 1));
            }
        }
    }

    /**
     * Bit lengths count as in two's complement without the sign, so -32768 and 32767 both take 15.
     */
    public void analyze() {
        int bits = 0;
        for (int[] channel : samples) {
            for (int sample : channel) {
                // ~sample folds negatives onto non-negatives: 1 takes 1 bit, -2 becomes 1 and also
                // takes 1 bit, and 0 or -1 take 0.
                bits = Math.max(bits, 32 - Integer.numberOfLeadingZeros(sample < 0 ? ~sample : sample));
            }
        }
        // All-silent input gives 0 bits and a threshold of 1.
        threshold = bits + 1;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Little-endian; 8-bit samples are unsigned around 128, wider ones signed.
     */
    private static int readSample(DataInputStream data, int bytes) throws IOException {
        if (bytes == 1) {
            // Unsigned byte 0 gives -128 and 255 gives 127.
            return data.readUnsignedByte() - 128;
        }
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= data.readUnsignedByte() << (8 * i);
        }
        // Shifting left and then arithmetically right copies the top bit down: 24-bit 0xFFFFFF
        // becomes -1, while 0x7FFFFF stays 8388607.
        return value << (32 - 8 * bytes) >> (32 - 8 * bytes);
    }

    private static int readShort(DataInputStream data) throws IOException {
        return data.readUnsignedByte() | data.readUnsignedByte() << 8;
    }

    private static int readInt(DataInputStream data) throws IOException {
        return readShort(data) | readShort(data) << 16;
    }
}
