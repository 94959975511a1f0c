package norvora.util.type;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import norvora.util.exception.DateConversionException;

/**
 * An immutable calendar date with no time of day. Its string form is that of its
 * {@link DateTime} at midnight, e.g. {@code 20240131T000000}. The zero date, 1 January of year 1
 * ({@code 00010101T000000}), stands for "no date" and is before every real date.
 */
public final class Date implements Comparable<Date>, Serializable {

  /**
   * The zero date.
   */
  public static final Date kZeroDate = new Date();

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The value.
   */
  private final LocalDate value;

  /**
   * Creates the zero date.
   */
  public Date() {
    // 1 January of year 1 on the ISO calendar; toString gives 00010101T000000.
    this(LocalDate.of(1, 1, 1));
  }

  /**
   * Creates the date shown by a calendar's year, month and day fields; the time is dropped.
   *
   * @param calendar the calendar.
   */
  public Date(final Calendar calendar) {
    // Calendar.MONTH counts from 0, hence +1. For example, YEAR 2024, MONTH 0, DAY_OF_MONTH 31
    // gives 2024-01-31. Only the fields are read, with no time-zone shift.
    this(LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
      calendar.get(Calendar.DAY_OF_MONTH)));
  }

  /**
   * Creates a date.
   *
   * @param date the value.
   */
  Date(final LocalDate date) {
    value = date;
  }

  /**
   * Returns today's date in the default time zone.
   *
   * @return today.
   */
  public static Date getCurrentDate() {
    // Uses the default time zone, so near midnight the result depends on where the program runs.
    return new Date(LocalDate.now());
  }

  /**
   * Reads a date from its string form; the time of day is dropped.
   *
   * @param text the text, e.g. {@code 20240131T000000}.
   * @return the date.
   * @throws DateConversionException when the text is null or not a valid date time.
   */
  public static Date getDate(final String text) {
    // The time is dropped. For example, 20240131T235959 gives 31 January 2024.
    return new Date(DateTime.parse(text).toLocalDate());
  }

  /**
   * Returns this date moved by a number of days.
   *
   * @param days days to add; negative to go back.
   * @return the new date.
   */
  public Date addDays(final int days) {
    // Rolls over month and year ends. For example, 28 February 2024 plus 1 is 29 February, and 31
    // January minus 31 is 31 December.
    return new Date(value.plusDays(days));
  }

  /**
   * Returns the number of days from another date to this one.
   *
   * @param other the date to subtract.
   * @return the days, negative when this date is the earlier.
   */
  public int subtract(final Date other) {
    // Whole days. For example, 1 March 2024 minus 28 February 2024 is 2 (leap year), and swapping
    // them gives -2.
    return (int) ChronoUnit.DAYS.between(other.value, value);
  }

  /**
   * Tells whether this date is before another.
   *
   * @param other the other date.
   * @return true when strictly before.
   */
  public boolean before(final Date other) {
    return value.isBefore(other.value);
  }

  /**
   * Tells whether this date is after another.
   *
   * @param other the other date.
   * @return true when strictly after.
   */
  public boolean after(final Date other) {
    return value.isAfter(other.value);
  }

  /**
   * Tells whether this is the zero date.
   *
   * @return true for the zero date.
   */
  public boolean isZero() {
    // Compares by value, so any Date of 1 January year 1 counts, not only kZeroDate itself.
    return equals(kZeroDate);
  }

  /**
   * Returns this date at midnight.
   *
   * @return the date time.
   */
  public DateTime getDateTime() {
    return new DateTime(value.atStartOfDay());
  }

  /**
   * Returns the value.
   *
   * @return the value.
   */
  LocalDate toLocalDate() {
    return value;
  }

  /**
   * Orders dates in time.
   *
   * @param other the date to compare to.
   * @return negative, zero or positive as this is before, equal to or after the other.
   */
  @Override
  public int compareTo(final Date other) {
    return value.compareTo(other.value);
  }

  /**
   * Tells whether an object is the same date.
   *
   * @param other the object.
   * @return true when it is a Date of the same day.
   */
  @Override
  public boolean equals(final Object other) {
    // A DateTime at midnight is never equal to a Date.
    return other instanceof Date && value.equals(((Date) other).value);
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * Returns the string form, e.g. {@code 20240131T000000}.
   *
   * @return the string form.
   */
  @Override
  public String toString() {
    // For example, 31 January 2024 gives "20240131T000000".
    return getDateTime().toString();
  }
}
