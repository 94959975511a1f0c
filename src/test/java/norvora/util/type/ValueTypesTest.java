package norvora.util.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.TimeZone;
import norvora.util.exception.DateConversionException;
import norvora.util.rules.ItemSVR_DATE;
import norvora.util.rules.ItemSVR_DATETIME;
import norvora.util.rules.ItemSVR_FREQUENCY;
import norvora.util.rules.ItemSVR_MONEY;
import org.junit.Test;

/**
 * Tests of the value types: their string forms through the data items, date arithmetic, the zero
 * date and frequency occurrences.
 */
public class ValueTypesTest {

  /**
   * Reads a date.
   *
   * @param text the string form.
   * @return the date.
   */
  private static Date date(final String text) {
    // getDate takes only the full date-and-time form, and a bare date such as 20240131 is
    // rejected, so midnight is appended.
    return Date.getDate(text + "T000000");
  }

  /**
   * Values written by the items read back equal, including values that are not exact in binary,
   * the zero date and frequency patterns, and a time that does not exist in the local time zone.
   *
   * @throws Exception on failure.
   */
  @Test
  public void itemsReadBackWhatTheyWrite() throws Exception {
    // The default zone is shared by the whole JVM, so it is restored in finally even when an
    // assertion fails.
    final TimeZone zone = TimeZone.getDefault();
    // 01:30 on 31 March 2024 falls in the hour London skips for summer time.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
    try {
      for (final Date value : new Date[] {date("20240131"), Date.kZeroDate}) {
        final ItemSVR_DATE writer = new ItemSVR_DATE("SVR_DATE");
        final ItemSVR_DATE reader = new ItemSVR_DATE("SVR_DATE");
        writer.setValue(value);
        reader.setStringValue(writer.getStringValueNoLoad());
        assertEquals(value, reader.getValueNoLoad());
      }
      final ItemSVR_DATETIME dateTimeItem = new ItemSVR_DATETIME("SVR_DATETIME");
      // The text must come back as written, not shifted out of the skipped hour.
      dateTimeItem.setStringValue("20240331T013000");
      assertEquals("20240331T013000", dateTimeItem.getStringValueNoLoad());
    } finally {
      TimeZone.setDefault(zone);
    }

    final ItemSVR_MONEY moneyWriter = new ItemSVR_MONEY("SVR_MONEY");
    final ItemSVR_MONEY moneyReader = new ItemSVR_MONEY("SVR_MONEY");
    // 1000.1 + 0.2 is not exactly 1000.3 as a double; the written form rounds to two places with
    // grouping, and the read-back is compared with the written value.
    moneyWriter.setValue(1000.1 + 0.2);
    assertEquals("1,000.30", moneyWriter.getStringValueNoLoad());
    moneyReader.setStringValue(moneyWriter.getStringValueNoLoad());
    assertEquals(moneyWriter.getValueNoLoad(), moneyReader.getValueNoLoad());
    final Money shown = new Money(1234.5);
    shown.setLocale(java.util.Locale.GERMAN);
    assertEquals("1.234,50", shown.toString());

    for (final String form : new String[] {"D1", "W2:5", "M1:31", "0"}) {
      final ItemSVR_FREQUENCY writer = new ItemSVR_FREQUENCY("SVR_FREQUENCY");
      final ItemSVR_FREQUENCY reader = new ItemSVR_FREQUENCY("SVR_FREQUENCY");
      writer.setStringValue(form);
      reader.setStringValue(writer.getStringValueNoLoad());
      // The written form must equal the input exactly.
      assertEquals(form, writer.getStringValueNoLoad());
      assertEquals(writer.getValueNoLoad(), reader.getValueNoLoad());
    }
    final ItemSVR_FREQUENCY unset = new ItemSVR_FREQUENCY("SVR_FREQUENCY");
    assertEquals(FrequencyPattern.kZeroFrequencyPattern,
      new FrequencyPattern(unset.getStringValueNoLoad()));
  }

  /**
   * Text that is not a valid date or pattern is rejected.
   */
  @Test
  public void badTextIsRejected() {
    for (final String text : new String[] {"20240230T000000", "2024-01-31", "20240131", "",
      null}) {
      try {
        Date.getDate(text);
        fail(text);
      } catch (final DateConversionException e) {
        // expected
      }
    }
    // Rejected in turn: a zero count, a day on D, no day on W, weekday 8, month day 32, an unknown
    // letter.
    for (final String text : new String[] {"D0", "D1:2", "W1", "W1:8", "M1:32", "X1"}) {
      try {
        new FrequencyPattern(text);
        fail(text);
      } catch (final IllegalArgumentException e) {
        // expected
      }
    }
  }

  /**
   * Days and hours are added and subtracted across month and year ends, and the original value
   * is left unchanged.
   */
  @Test
  public void arithmeticCrossesMonthEnds() {
    final Date endOfJanuary = date("20240131");
    assertEquals(date("20240201"), endOfJanuary.addDays(1));
    assertEquals(date("20240131"), endOfJanuary);
    assertEquals(date("20240229"), date("20240301").addDays(-1));
    // subtract returns this date minus the argument in days: 1 day to 1 February plus 29 in
    // February 2024 gives 30.
    assertEquals(30, date("20240301").subtract(endOfJanuary));
    // 2024 is a leap year, so the gap is 366 days, negative because the receiver is earlier.
    assertEquals(-366, date("20240101").subtract(date("20250101")));

    final DateTime evening = DateTime.getDateTime("20241231T230000");
    // 23:00 plus 25 hours 30 minutes crosses the year end to 00:30 two days later.
    assertEquals(DateTime.getDateTime("20250102T003000"), evening.addTime(25, 30, 0));
    // Mixed signs: 23:00 less 24 hours and 1 second is 22:59:59 the day before.
    assertEquals(DateTime.getDateTime("20241230T225959"), evening.addTime(-24, 0, -1));
    assertTrue(evening.compareTo(evening.addTime(0, 0, 1)) < 0);
  }

  /**
   * The zero date is what a new date is and comes before every real date.
   */
  @Test
  public void zeroDateIsBeforeEveryRealDate() {
    final Date zero = new Date();
    assertEquals(Date.kZeroDate, zero);
    assertTrue(zero.isZero());
    assertFalse(date("00010102").isZero());
    assertTrue(zero.before(date("00010102")));
    assertTrue(Date.getCurrentDate().after(zero));
    assertTrue(zero.compareTo(date("19000101")) < 0);
    assertEquals(DateTime.kZeroDateTime, zero.getDateTime());
  }

  /**
   * Occurrences are strictly after or before the date, also when the date is an occurrence.
   */
  @Test
  public void occurrencesAreStrictlyAfterOrBefore() {
    final FrequencyPattern daily = FrequencyPattern.kDailyPattern;
    assertEquals(date("20240201"), daily.getNextOccurrence(date("20240131")));
    assertEquals(date("20240130"), daily.getPrevOccurrence(date("20240131")));

    // 30 January 2024 is a Tuesday.
    final FrequencyPattern tuesdays = new FrequencyPattern("W1:2");
    // The Tuesday given is itself skipped.
    assertEquals(date("20240206"), tuesdays.getNextOccurrence(date("20240130")));
    assertEquals(date("20240123"), tuesdays.getPrevOccurrence(date("20240130")));
    // Fortnights count from the week starting Monday 29 December 1969.
    final FrequencyPattern fortnightly = new FrequencyPattern("W2:2");
    assertEquals(date("19691230"), fortnightly.getNextOccurrence(date("19691229")));
    // From the anchor Tuesday the next one is two weeks on, skipping 6 January.
    assertEquals(date("19700113"), fortnightly.getNextOccurrence(date("19691230")));

    final FrequencyPattern monthEnds = new FrequencyPattern("M1:31");
    // Day 31 falls back to the last day of a shorter month.
    assertEquals(date("20240229"), monthEnds.getNextOccurrence(date("20240131")));
    assertEquals(date("20231231"), monthEnds.getPrevOccurrence(date("20240131")));

    final FrequencyPattern zero = FrequencyPattern.kZeroFrequencyPattern;
    assertEquals(Date.kZeroDate, zero.getNextOccurrence(date("20240131")));
    assertEquals(Date.kZeroDate, zero.getPrevOccurrence(date("20240131")));
  }
}
