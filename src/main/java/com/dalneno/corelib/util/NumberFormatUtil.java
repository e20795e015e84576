package com.dalneno.corelib.util;

/**
 * Text checks used by the network layer.
 */
public class NumberFormatUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
