package com.dalneno.foregroundpaper.mainbundle.logic.flag;

public class BitFlagUtils {

    /** Whether every bit of flag is set in value. */
    public static boolean isSet(int value, int flag) {
        return (value & flag) == flag;
    }
}
