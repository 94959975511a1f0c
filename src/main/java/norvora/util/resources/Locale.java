package norvora.util.resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * Formats dates and date times with {@link SimpleDateFormat} patterns in the default locale.
 */
public final class Locale {

  /**
   * Holds static members only.
   */
  private Locale() {
  }

  /**
   * Formats a date time.
   *
   * @param dateTime the date time.
   * @param pattern the pattern, e.g. {@code yyyyMMdd'T'HHmmss}.
   * @return the formatted text.
   */
  public static String getFormattedDateTime(final DateTime dateTime, final String pattern) {
    final Calendar calendar = dateTime.getCalendar();
    // A new format per call, since one SimpleDateFormat used by several threads at once can give
    // wrong results.
    final SimpleDateFormat format = new SimpleDateFormat(pattern);
    // The date time's own calendar keeps its fields whatever the default time zone.
    format.setCalendar(calendar);
    // The calendar is in UTC, so the fields print as stored. For example, 20240131T154500 with
    // HH:mm gives 15:45 in any default time zone.
    return format.format(calendar.getTime());
  }

  /**
   * Formats a date; the time of day is midnight.
   *
   * @param date the date.
   * @param pattern the pattern, e.g. {@code dd/MM/yyyy}.
   * @return the formatted text.
   */
  public static String getFormattedDate(final Date date, final String pattern) {
    // Hour, minute and second fields print as zero.
    return getFormattedDateTime(date.getDateTime(), pattern);
  }

  /**
   * Formats a date time, typically its time of day.
   *
   * @param dateTime the date time.
   * @param pattern the pattern, e.g. {@code HH:mm}.
   * @return the formatted text.
   */
  public static String getFormattedTime(final DateTime dateTime, final String pattern) {
    return getFormattedDateTime(dateTime, pattern);
  }
}
