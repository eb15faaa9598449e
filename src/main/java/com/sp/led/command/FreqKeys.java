package com.sp.led.command;

/**
 * The "freq_cr" preference key of each frequent-colour slot; slot i holds the colours whose hue
 * is nearest i * 30 degrees.
 */
public class FreqKeys {
    public static final String[] keys = {
            "FREQ_CR_0", "FREQ_CR_30", "FREQ_CR_60", "FREQ_CR_90", "FREQ_CR_120", "FREQ_CR_150",
            "FREQ_CR_180", "FREQ_CR_210", "FREQ_CR_240", "FREQ_CR_270", "FREQ_CR_300", "FREQ_CR_330"
    };
}
