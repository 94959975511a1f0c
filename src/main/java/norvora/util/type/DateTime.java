package norvora.util.type;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Calendar;
import java.util.GregorianCalendar;
import norvora.util.exception.DateConversionException;

/**
 * An immutable date and time of day to the second, with no time zone. Its string form is
 * {@code yyyyMMdd'T'HHmmss}, e.g. {@code 20240131T154500}.
 */
public final class DateTime implements Comparable<DateTime>, Serializable {

  /**
   * The zero date time, midnight of the zero date {@link Date#kZeroDate}.
   */
  public static final DateTime kZeroDateTime = new DateTime(LocalDateTime.of(1, 1, 1, 0, 0));

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The string form, read strictly.
   */
  private static final DateTimeFormatter kFormat =
    DateTimeFormatter.ofPattern("uuuuMMdd'T'HHmmss").withResolverStyle(ResolverStyle.STRICT);

  /**
   * The value.
   */
  private final LocalDateTime value;

  /**
   * Creates a date time.
   *
   * @param dateTime the value.
   */
  DateTime(final LocalDateTime dateTime) {
    value = dateTime;
  }

  /**
   * Reads a date time from its string form.
   *
   * @param text the text, e.g. {@code 20240131T154500}.
   * @return the date time.
   * @throws DateConversionException when the text is null or not a valid date time.
   */
  public static DateTime getDateTime(final String text) {
    return new DateTime(parse(text));
  }

  /**
   * Reads the string form.
   *
   * @param text the text.
   * @return the value.
   * @throws DateConversionException when the text is null or not a valid date time.
   */
  static LocalDateTime parse(final String text) {
    if (text == null) {
      // LocalDateTime.parse throws NullPointerException on null, so null gets its own
      // DateConversionException with no cause.
      throw new DateConversionException(null, null);
    }
    try {
      // uuuu is the proleptic year. With STRICT, yyyy would need an era and fail to parse. STRICT
      // also rejects 20240230T000000 and hour 24.
      return LocalDateTime.parse(text, kFormat);
    } catch (final DateTimeParseException e) {
      throw new DateConversionException(text, e);
    }
  }

  /**
   * Returns this date time moved by a time span.
   *
   * @param hours hours to add; may be negative or exceed 24.
   * @param minutes minutes to add; may be negative.
   * @param seconds seconds to add; may be negative.
   * @return the new date time.
   */
  public DateTime addTime(final int hours, final int minutes, final int seconds) {
    // Each step rolls into the date. For example, 20240131T230000 with (2, 0, 0) gives
    // 20240201T010000; (0, -90, 0) from 00:30 gives 23:00 of the day before.
    return new DateTime(value.plusHours(hours).plusMinutes(minutes).plusSeconds(seconds));
  }

  /**
   * Returns a new calendar holding this date time, in UTC and on the proleptic Gregorian
   * calendar, so that its fields are this value's.
   *
   * @return the calendar.
   */
  public Calendar getCalendar() {
    // UTC has no daylight-saving gaps, so every value keeps its fields. GregorianCalendar.from
    // uses pure Gregorian rules, so dates before 1582 keep theirs too. A new calendar each call,
    // so callers may change it.
    return GregorianCalendar.from(value.atZone(ZoneOffset.UTC));
  }

  /**
   * Orders date times in time.
   *
   * @param other the date time to compare to.
   * @return negative, zero or positive as this is before, equal to or after the other.
   */
  @Override
  public int compareTo(final DateTime other) {
    return value.compareTo(other.value);
  }

  /**
   * Tells whether an object is the same date time.
   *
   * @param other the object.
   * @return true when it is a DateTime of the same value.
   */
  @Override
  public boolean equals(final Object other) {
    // A Date is never equal to a DateTime.
    return other instanceof DateTime && value.equals(((DateTime) other).value);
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
   * Returns the string form, e.g. {@code 20240131T154500}.
   *
   * @return the string form.
   */
  @Override
  public String toString() {
    // Seconds are always written, so the text reads back through parse. For example, kZeroDateTime
    // gives "00010101T000000".
    return kFormat.format(value);
  }
}
