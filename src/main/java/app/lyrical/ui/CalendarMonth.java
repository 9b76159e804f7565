/*
 * Represents one calendar month, held as a Calendar set to its first day. Month and year decide
 * equality, hashing and parcelling, while compareTo orders by the held calendar's instant.
 * addMonths and ofYearMonth build new values and never change an existing one.
 */
package app.lyrical.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarMonth implements Comparable<CalendarMonth>, Parcelable {
  public final Calendar calendar;
  public final int daysOfWeek;
  public final int daysInMonth;
  public final String title;


  public final int month;
  public final int year;

  /**
   * The caller's calendar is set to day 1 before it is passed to CalendarUtils.copy, so the
   * argument itself is changed.
   */
  public CalendarMonth(Calendar calendar) {
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    this.calendar = CalendarUtils.copy(calendar);

    // month is zero-based as in Calendar, so January is 0.
    month = this.calendar.get(Calendar.MONTH);
    year = this.calendar.get(Calendar.YEAR);
    // The largest day-of-week value, which is 7 for a Gregorian calendar.
    daysOfWeek = this.calendar.getMaximum(Calendar.DAY_OF_WEEK);
    // The actual length of this month, for example 29 for February in a leap year.
    daysInMonth = this.calendar.getActualMaximum(Calendar.DATE);
    title = CalendarUtils.titleFormat().format(this.calendar.getTime());
    this.calendar.getTimeInMillis();
  }

  public static CalendarMonth ofYearMonth(int year, int month) {
    Calendar calendar = CalendarUtils.newCalendar();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    return new CalendarMonth(calendar);
  }

  public static CalendarMonth currentMonth() {
    return new CalendarMonth(CalendarUtils.todayCalendar());
  }

  public String getTitle() {
    return title;
  }

  public long getTimeMillis() {
    return calendar.getTimeInMillis();
  }

  /** Returns an offset from 0 to 6 of the first day of the month depending on the first day of the week. */
  public int getWeekdayOffset() {
    // Example: a month starting on Sunday (1) with weeks starting on Monday (2) gives -1, and
    // adding 7 makes it 6; a month starting on Wednesday (4) with Sunday-first weeks gives 3.
    int offset = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
    if (offset < 0) {
      offset += daysOfWeek;
    }
    return offset;
  }

  /** Returns the time in milliseconds of a specific day of the month. */
  public long getDayMillis(int day) {
    Calendar date = CalendarUtils.copy(calendar);
    date.set(Calendar.DAY_OF_MONTH, day);
    return date.getTimeInMillis();
  }


  /**
   * Whole months from this to the argument, negative when the argument is earlier; month 10 of one
   * year to month 1 of the next gives 12 + (1 - 10) = 3.
   */
  public int monthsBetween(CalendarMonth calendarMonth) {
    if (!(calendar instanceof GregorianCalendar)) {
      throw new IllegalArgumentException("Only Gregorian calendars are supported.");
    }

    return (calendarMonth.year - year) * 12 + (calendarMonth.month - month);
  }

  /** Returns a {@link CalendarMonth} that lies the given number of months after {@code this}. */
  public CalendarMonth addMonths(int months) {
    Calendar newMonth = CalendarUtils.copy(calendar);
    // Calendar.add carries into the year, so adding 3 to month 10 yields month 1 of the next year.
    newMonth.add(Calendar.MONTH, months);
    return new CalendarMonth(newMonth);
  }

  @Override
  public int compareTo(CalendarMonth other) {
    // Compares full instants, so any time of day kept from the source calendar takes part, while
    // equals ignores it.
    return calendar.compareTo(other.calendar);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CalendarMonth)) {
      return false;
    }
    CalendarMonth other = (CalendarMonth) o;
    return month == other.month && year == other.year;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {month, year});
  }

  // Parcelable

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Year is written before month, matching the order in which createFromParcel reads them.
    dest.writeInt(year);
    dest.writeInt(month);
  }

  public static final Parcelable.Creator<CalendarMonth> CREATOR = new Parcelable.Creator<CalendarMonth>() {
    @Override
    public CalendarMonth createFromParcel(Parcel source) {
      // Java evaluates arguments left to right, so the first readInt is the year and the second is
      // the month.
      return ofYearMonth(source.readInt(), source.readInt());
    }

    @Override
    public CalendarMonth[] newArray(int size) {
      return new CalendarMonth[size];
    }
  };
}
