package com.dalneno.corelib.util;

/**
 * Text checks used by the network layer, and counts as lists show them (12345 → "1.2万").
 */
public class NumberFormatUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A count for display: as it is below 10000, else in 万 (10^4) or 亿 (10^8) with one decimal. */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        boolean yi = count >= 100000000L;
        String text = String.format(java.util.Locale.ROOT, "%.1f", count / (yi ? 100000000.0 : 10000.0));
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (yi ? "亿" : "万");
    }

    public static String formatCount(long count) {
        return format(count);
    }
}
