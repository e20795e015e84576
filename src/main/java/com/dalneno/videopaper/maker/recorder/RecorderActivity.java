package com.dalneno.videopaper.maker.recorder;

/**
 * The recorder of the publishing flow, whose screens start at StartRecordActivity. sourceType
 * tells where the recording on its way was started from; a screen that can start one sets it back
 * to 0 when it comes to the front again.
 */
public class RecorderActivity {
    public static int sourceType;
}
