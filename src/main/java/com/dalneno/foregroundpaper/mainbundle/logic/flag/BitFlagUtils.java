/*
 * True only when every bit of flag is set in value; for example flag 6 with value 4 gives false,
 * and a flag of 0 always gives true.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.flag;

public class BitFlagUtils {

    public static boolean isSet(int value, int flag) {
        return (value & flag) == flag;
    }
}
