// Stand-in for the vendor date helper com.sunmoon.base.FormattedDate (not served by any registry):
// a moment formatted with a pattern, compared by whole days with dates in the same pattern.
package com.sunmoon.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormattedDate {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private final SimpleDateFormat format;
    private final long time;

    public FormattedDate(String pattern, long time) {
        this.format = new SimpleDateFormat(pattern, Locale.CHINA);
        this.time = time;
    }

    /** Whole days from the given date (same pattern) to this one; 0 when it does not parse. */
    public long daysSince(String other) {
        try {
            long thisDay = format.parse(toString()).getTime();
            long otherDay = format.parse(other).getTime();
            return Math.round((thisDay - otherDay) / (double) DAY_MS);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public int compareDate(String other) {
        long d = daysSince(other);
        return d > 0 ? 1 : (d < 0 ? -1 : 0);
    }

    public long getDayDiff(String other) {
        return daysSince(other);
    }

    @Override
    public String toString() {
        return format.format(new Date(time));
    }
}
