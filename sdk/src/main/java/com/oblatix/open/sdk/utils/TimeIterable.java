/*
 * Iterates Dates from start toward end, stepping one unit of a Calendar field. Both ends are first
 * passed through DateUtils.getTruncated with that unit. The end is excluded unless includeEndDate
 * is set. Each iterator begins again at start and keeps its own position. For example, with day
 * units and truncated ends on day 1 and day 3, it yields day 1 and day 2, and day 3 as well when
 * the end is included.
 */
package com.oblatix.open.sdk.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

public final class TimeIterable implements Iterable<Date> {
    private Date start;
    private long last;
    private int unit;
    private boolean includeEndDate;

    /**
     * 包含截止日期，否则为开闭区间。默认false。
     */
    public boolean isIncludeEndDate() {
        return includeEndDate;
    }

    /**
     * Returns this for chaining; hasNext reads the flag on every call, so changing it also affects
     * iterators already created.
     */
    public TimeIterable setIncludeEndDate(boolean includeEndDate) {
        this.includeEndDate = includeEndDate;
        return this;
    }

    /**
     * unit must be a Calendar field constant such as Calendar.DAY_OF_MONTH, because it is passed
     * to Calendar.add.
     */
    public TimeIterable(Date start, Date end, int unit) {
        this.start = DateUtils.getTruncated(start, unit);
        this.last = DateUtils.getTruncated(end, unit).getTime();
        this.unit = unit;
    }

    @Override
    public Iterator<Date> iterator() {
        return new Iterator<Date>() {
            private Date now = start;

            @Override
            public boolean hasNext() {
                return this.now.getTime() < TimeIterable.this.last || TimeIterable.this.includeEndDate && this.now.getTime() == TimeIterable.this.last;
            }

            @Override
            public Date next() {
                // Uses the default time zone, so steps in months or days follow calendar lengths
                // and daylight shifts. The current date is returned and the next one stored.
                Calendar c = new GregorianCalendar();
                c.setTime(this.now);
                // advance by one calendar unit
                c.add(TimeIterable.this.unit, 1);
                Date result = this.now;
                this.now = c.getTime();
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
