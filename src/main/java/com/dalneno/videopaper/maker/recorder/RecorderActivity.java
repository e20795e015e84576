/*
 * Holds one static source type, shared by every caller that reads or sets it.
 */
package com.dalneno.videopaper.maker.recorder;

/** The recorder of the publishing flow, whose screens start at StartRecordActivity. */
public class RecorderActivity {
    public static int sourceType;
}
