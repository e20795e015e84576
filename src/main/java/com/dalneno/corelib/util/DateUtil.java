/*
 * Formats and parses dates with the Chinese locale, building a new SimpleDateFormat on every call,
 * and tests whether a date lies in a closed range.
 */
package com.dalneno.corelib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text. */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        // Tries the full date-time pattern first, then date-only, so text with only a date part
        // parses as midnight. Text matching neither pattern gives null.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
            }
        }
        return null;
    }

    public static boolean isBetween(Date date, Date start, Date end) {
        // Both ends are inclusive, and any null argument gives false.
        return date != null && start != null && end != null && !date.before(start) && !date.after(end);
    }
}
