package app.lyrical.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * UTC calendars for CalendarMonth. Each one it hands out stands at the start of its day, so months
 * built from them compare by date alone.
 */
public final class CalendarUtils {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private CalendarUtils() {
    }

    /** An empty UTC calendar (1 January 1970, 00:00). */
    public static Calendar newCalendar() {
        Calendar calendar = Calendar.getInstance(UTC);
        // clear() drops the current time, so every unset field, hours included, reads as zero.
        calendar.clear();
        return calendar;
    }

    /** Today's local date, as a UTC calendar at the start of the day. */
    public static Calendar todayCalendar() {
        // getInstance() uses the device's zone, so the day fields are the local date. copy moves
        // only those fields into UTC.
        return copy(Calendar.getInstance());
    }

    /** The date of the given calendar, as a new UTC calendar at the start of that day. */
    public static Calendar copy(Calendar source) {
        Calendar calendar = newCalendar();
        // Only year, month and day are copied; the time of day stays zero from clear().
        calendar.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH),
                source.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /** Month and year, as "March 2024". */
    public static SimpleDateFormat titleFormat() {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // The formatter must share the calendars' UTC zone. Otherwise a zone behind UTC would show
        // the previous month on the 1st.
        format.setTimeZone(UTC);
        return format;
    }
}
