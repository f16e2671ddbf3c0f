/*
 * Date truncation: resets every calendar field finer than a chosen unit, in the JVM's default time
 * zone and locale.
 */
package com.oblatix.open.sdk.utils;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private static final int[] FIELDS = {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE,
            Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH};

    private DateUtils() {
    }

    /**
     * 截断日期，比unit小的字段都置为最小值，如按Calendar.DATE截断即得当天零点
     */
    public static Date getTruncated(Date date, int unit) {
        // FIELDS lists HOUR_OF_DAY only, so HOUR is mapped onto it; otherwise the loop would never
        // stop early.
        if (unit == Calendar.HOUR) {
            unit = Calendar.HOUR_OF_DAY;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Fields are cleared from finest to coarsest until the unit is reached; for Calendar.DATE,
        // milliseconds, seconds, minutes and hour become minimal, giving midnight. A unit missing
        // from FIELDS, such as YEAR, clears all six fields, including date and month.
        for (int field : FIELDS) {
            if (field == unit) {
                break;
            }
            c.set(field, c.getActualMinimum(field));
        }
        return c.getTime();
    }
}
