package norvora.util.type;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dates on which a delivery recurs, written as one short token. {@code D<n>} recurs every n
 * days ({@code D1} is daily). {@code W<n>:<d>} recurs on weekday d (1 = Monday to 7 = Sunday) every
 * n weeks ({@code W1:2} is every Tuesday, {@code W2:5} every other Friday). {@code M<n>:<d>}
 * recurs on day d (1 to 31) of every n-th month, or on the month's last day when the month is
 * shorter ({@code M1:15} is the 15th of each month, {@code M1:31} the last day of each month).
 * The interval n (1 to 999) counts from 1 January 1970: {@code D} falls on days a multiple of n
 * days from that date, {@code W} on weeks counted from the week starting Monday 29 December 1969,
 * and {@code M} on months counted from January 1970 ({@code M3:1} is 1 January, April, July and
 * October). {@code 0} is the zero pattern, which never recurs: its next and previous occurrences
 * are the zero date. A null or empty string also gives the zero pattern.
 */
public final class FrequencyPattern implements Serializable {

  /**
   * The string form other than the zero pattern: unit, interval, and day for weeks and months.
   * It is set before the patterns below, which use it.
   */
  private static final Pattern kForm = Pattern.compile("([DWM])(\\d{1,3})(?::(\\d{1,2}))?");

  /**
   * The zero pattern, which never recurs.
   */
  public static final FrequencyPattern kZeroFrequencyPattern = new FrequencyPattern("0");

  /**
   * Every day.
   */
  public static final FrequencyPattern kDailyPattern = new FrequencyPattern("D1");

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The unit: '0' for the zero pattern, 'D', 'W' or 'M'.
   */
  private final char unit;

  /**
   * Days, weeks or months between occurrences; 0 for the zero pattern.
   */
  private final int interval;

  /**
   * The weekday or day of month; 0 for days and the zero pattern.
   */
  private final int day;

  /**
   * Creates a pattern from its string form.
   *
   * @param text the string form; null or empty for the zero pattern.
   * @throws IllegalArgumentException when the text is not a pattern.
   */
  public FrequencyPattern(final String text) {
    // Surrounding spaces are dropped, so " D1 " is accepted. The stored fields, not the text, make
    // the string form: "D01" prints as "D1".
    final String form = text == null ? "" : text.trim();
    if (form.isEmpty() || form.equals("0")) {
      unit = '0';
      interval = 0;
      day = 0;
      return;
    }
    final Matcher matcher = kForm.matcher(form);
    // The day part is required for W and M and forbidden for D. For example, "D1:2" and "W1" are
    // rejected.
    if (!matcher.matches() || (matcher.group(3) == null) != form.startsWith("D")) {
      throw new IllegalArgumentException("Not a frequency pattern: " + text);
    }
    unit = form.charAt(0);
    // At most three digits, so parseInt cannot overflow. "D0" passes the match and fails the check
    // below.
    interval = Integer.parseInt(matcher.group(2));
    day = unit == 'D' ? 0 : Integer.parseInt(matcher.group(3));
    // W days run 1 to 7, M days 1 to 31. For example, "W1:8", "M1:0" and "M1:32" are rejected.
    if (interval < 1 || (unit != 'D' && (day < 1 || day > (unit == 'W' ? 7 : 31)))) {
      throw new IllegalArgumentException("Not a frequency pattern: " + text);
    }
  }

  /**
   * Returns the first occurrence strictly after a date.
   *
   * @param date the date.
   * @return the occurrence; the zero date for the zero pattern.
   */
  public Date getNextOccurrence(final Date date) {
    return step(date, 1);
  }

  /**
   * Returns the last occurrence strictly before a date.
   *
   * @param date the date.
   * @return the occurrence; the zero date for the zero pattern.
   */
  public Date getPrevOccurrence(final Date date) {
    return step(date, -1);
  }

  /**
   * Walks from a date, one day at a time, to the nearest occurrence in a direction.
   *
   * @param date the date, not itself a candidate.
   * @param direction 1 for later, -1 for earlier.
   * @return the occurrence; the zero date for the zero pattern.
   */
  private Date step(final Date date, final int direction) {
    if (unit == '0') {
      return Date.kZeroDate;
    }
    // Starts one day away, so the given date is never returned even when it is an occurrence. The
    // loop ends because every non-zero pattern falls at least once per interval: at most 999 days
    // for D, 6993 for W, and about 999 months for M.
    LocalDate candidate = date.toLocalDate().plusDays(direction);
    while (!occursOn(candidate)) {
      candidate = candidate.plusDays(direction);
    }
    return new Date(candidate);
  }

  /**
   * Tells whether the pattern falls on a date.
   *
   * @param date the date.
   * @return true for an occurrence.
   */
  private boolean occursOn(final LocalDate date) {
    final long epochDay = date.toEpochDay();
    switch (unit) {
      case 'D':
        // floorMod keeps dates before 1970 on the same grid. For example, with D7 both epoch day 0
        // (1 January 1970) and -7 (25 December 1969) occur.
        return Math.floorMod(epochDay, interval) == 0;
      // Example W2:5: Friday 2 January 1970 (epoch day 1) is week 0 and occurs. Friday 9 January
      // (day 8) is week 1 and does not. Friday 16 January (day 15) is week 2 and occurs.
      case 'W':
        // 1 January 1970 was a Thursday, so weeks counted from Monday start 3 days earlier.
        return date.getDayOfWeek().getValue() == day
          && Math.floorMod(Math.floorDiv(epochDay + 3, 7), interval) == 0;
      default:
        // The day is cut to the month's length, so M1:30 and M1:31 both fall on 29 February 2024.
        // Months count from January 1970. For example, with M3:1, April 2024 is month 651 and
        // occurs, March is 650 and does not.
        return date.getDayOfMonth() == Math.min(day, date.lengthOfMonth())
          && Math.floorMod((date.getYear() - 1970) * 12L + date.getMonthValue() - 1, interval) == 0;
    }
  }

  /**
   * Tells whether an object is the same pattern.
   *
   * @param other the object.
   * @return true when it is a FrequencyPattern with the same occurrences.
   */
  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof FrequencyPattern)) {
      return false;
    }
    final FrequencyPattern pattern = (FrequencyPattern) other;
    // Compares parsed fields. Patterns on the same dates written differently, such as D7 and W1:4
    // (both every Thursday), are not equal.
    return unit == pattern.unit && interval == pattern.interval && day == pattern.day;
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() {
    return Objects.hash(unit, interval, day);
  }

  /**
   * Returns the string form, e.g. {@code D1}, {@code W1:2}, {@code M1:15} or {@code 0}.
   *
   * @return the string form.
   */
  @Override
  public String toString() {
    if (unit == '0') {
      // Reads back as the zero pattern, also when it was built from null or an empty string.
      return "0";
    }
    // Integer.toString makes this string concatenation; char plus int would add as numbers.
    return unit + Integer.toString(interval) + (unit == 'D' ? "" : ":" + day);
  }
}
