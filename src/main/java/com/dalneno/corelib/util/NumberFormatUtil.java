package com.dalneno.corelib.util;

/**
 * Text checks used by the network layer, and count texts of lists.
 */
public class NumberFormatUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A count as lists show it: 9999 as is, 12345 as "1.2w", 100000000 and more as "1.0亿". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return String.format(java.util.Locale.US, "%.1fw", count / 10000.0);
        }
        return String.format(java.util.Locale.US, "%.1f亿", count / 100000000.0);
    }
}
