package com.dalneno.videopaper.maker.recorder;

/**
 * The recorder's shared state: where the next recording is started from (0 = no special source).
 */
public class RecorderActivity {
    public static int sourceType;
}
