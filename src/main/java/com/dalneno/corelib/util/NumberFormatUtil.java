/*
 * Holds a null-or-empty text check and a short display form for large counts.
 */
package com.dalneno.corelib.util;

/** Text checks used by the network layer, and counts as text. */
public class NumberFormatUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Counts of 10000 or more are shown in units of ten thousand with one decimal, and a
        // trailing .0 is dropped: 12000 gives 1.2w and 20000 gives 2w. Locale.ROOT keeps the
        // decimal point a dot so the ".0" check holds.
        String text = String.format(java.util.Locale.ROOT, "%.1f", count / 10000.0);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "w";
    }

    public static String format(long count) {
        return formatCount(count);
    }
}
