/*
 * Formats epoch milliseconds as zero-padded year-month-day in the default time zone, with US
 * locale digits.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text that sorts in date order. */
public class DateUtil {

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
