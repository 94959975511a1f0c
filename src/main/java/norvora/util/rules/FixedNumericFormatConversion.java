package norvora.util.rules;

import norvora.util.type.Money;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * The methods in the class are used for converting a numeric value to a double,
 * float or Money object. The numeric value must be specified using a fixed
 * format which is independent from the user's locale, as defined by
 * {@link norvora.util.rules.FixedNumericFormatConversion#kLocale}. The fixed
 * format for English will be of the form of 1,234.56
 */
public final class FixedNumericFormatConversion {

  /**
   * The locale used to specify the format of numeric strings that are to be
   * converted to doubles, floats or Money objects by this class.
   */
  private static final Locale kLocale = Locale.ENGLISH;

  /**
   * Constructor is private since this is never instantiated.
   */
  private FixedNumericFormatConversion() {

  }

  /**
   * This method will convert a numeric value to a double. The numeric value is
   * in the English format Eg 1,234.56
   * 
   * @param strValue
   *          numeric value in the English format to convert to a double
   * @return the numeric value as a double
   * @throws NumberFormatException
   *           for invalid input
   */
  public static double convertEnglishFormatToDouble(final String strValue)
    throws NumberFormatException {
    // With the English locale, "1,234.56" gives 1234.56, and "5,043" gives 5043 rather than 5.043.
    return convertToDouble(strValue, kLocale);
  }

  /**
   * Convert a numeric string to a double using a locale specific number format.
   * For example 1234.56 for english and 1.234,56 for German. For example when
   * converting 5,043 to a double it could be 5043 for an English format or
   * 5.043 for a dynamic format (German or similar).
   * 
   * @param strValue
   *          The string to convert. Can be null or empty in which case 0 is
   *          returned.
   * @param inputValueLocale
   *          The number format to use for parsing the numeric string
   * @return A corresponding numeric value as defined in the enclosing class
   * @throws NumberFormatException
   *           If the string had an invalid format
   */
  public static double convertToDouble(final String strValue,
    final Locale inputValueLocale) throws NumberFormatException {
    // default to 0 (in case string is empty or null)
    double dbl = 0;

    // A blank or whitespace-only string yields 0 rather than an error, but once the value is not
    // blank the untrimmed original is parsed, so leading or trailing spaces make the parse fail or
    // stop early.
    if ((strValue != null) && (strValue.trim().length() != 0)) {
      // start parsing at the beginning of the string
      final ParsePosition pos = new ParsePosition(0);
      // A new NumberFormat is built on every call because NumberFormat instances are not thread
      // safe and this method is static.
      final NumberFormat nf = NumberFormat.getInstance(inputValueLocale);

      try {
        // parse with a ParsePosition returns null instead of throwing when nothing at the start
        // can be read, so doubleValue() raises the NullPointerException that is turned into
        // NumberFormatException here.
        dbl = nf.parse(strValue, pos).doubleValue();
      } catch (final NullPointerException ne) {
        // nothing could be parsed from the string
        throw new NumberFormatException();
      }
      // The position check rejects trailing text, for example "12abc" stops at index 2 of 5. The
      // infinity check rejects values beyond double range such as "1E400" in a locale that accepts
      // exponents.
      if ((pos.getIndex() < strValue.length()) || Double.isInfinite(dbl)) {
        // we're not at the end of the string (and don't get exception above)
        throw new NumberFormatException();
      }
    }
    return dbl;
  }

  /**
   * This method will convert a numeric value to a float. The numeric value is
   * in the English format Eg 1,234.56
   * 
   * @param strValue
   *          numeric value in the English format to convert to a float
   * @return the numeric value as a float
   * @throws NumberFormatException
   *           for invalid input
   */
  public static float convertEnglishFormatToFloat(final String strValue)
    throws NumberFormatException {
    return convertToFloat(strValue, kLocale);
  }

  /**
   * Convert a numeric string to a float using a locale specific number format,
   * for example 1,234.56 for English. For example when converting 5,043 to a
   * float it could be 5043 for an English style format or 5.043 for a dynamic
   * format (German or similar)
   * 
   * @param strValue
   *          The string to convert. Can be null or empty in which case 0 is
   *          returned.
   * @param inputValueLocale
   *          The number format to use for parsing the numeric string
   * @return A corresponding float value as defined in the enclosing class
   * @throws NumberFormatException
   *           If the string had an invalid format
   */
  public static float convertToFloat(final String strValue,
    final Locale inputValueLocale) throws NumberFormatException {
    // default to 0 (in case string is empty or null)
    float floatVal = 0;

    if ((strValue != null) && (strValue.trim().length() != 0)) {
      // start parsing at the beginning of the string
      final ParsePosition pos = new ParsePosition(0);
      final NumberFormat nf = NumberFormat.getInstance(inputValueLocale);

      try {
        // The same null-on-failure rule applies, but the value narrows to float, so precision
        // beyond about seven significant digits is lost silently.
        floatVal = nf.parse(strValue, pos).floatValue();
      } catch (final NullPointerException ne) {
        // nothing could be parsed from the string
        throw new NumberFormatException();
      }
      // A number that fits in a double but not in a float, for example "1E39", becomes infinite
      // after narrowing and is rejected here.
      if ((pos.getIndex() < strValue.length()) || Float.isInfinite(floatVal)) {
        // we're not at the end of the string (and don't get exception above)
        throw new NumberFormatException();
      }
    }
    return floatVal;
  }

  /**
   * Converts a Money value in English format to a Money instance.
   * 
   * @param moneyVal
   *          The money value in English format,returned as String after
   *          removing all the Currency Symbols [$ , etc] and also stripping of
   *          all the trailing / leading whitespaces
   * @return Money instance denoting the Money value in English format
   * @throws NumberFormatException
   *           When passed with invalid data format
   */
  public static Money convertEnglishFormatToMoney(final String moneyVal)
    throws NumberFormatException {
    // Money is built from a double, so amounts carry binary floating point rounding, and a null or
    // blank input gives a Money of 0.
    return new Money(convertEnglishFormatToDouble(moneyVal));
  }

  /**
   * Converts a Money value in English format to the 'intended' Locale of the
   * transaction. Refer English format in
   * {@link #convertToDouble(String, Locale)}
   * 
   * @param moneyVal
   *          The money value in English format,returned as String after
   *          removing all the Currency Symbols [$ , etc] and also stripping of
   *          all the trailing / leading whitespaces
   * @param outputValuelocale
   *          'This' transaction's locale
   * @return money with intended localisation
   * @throws NumberFormatException
   *           if moneyVal is not in English format
   */
  public static Money convertEnglishFormatToMoney(final String moneyVal,
    final Locale outputValuelocale) throws NumberFormatException {

    // The input is always parsed with the fixed English format. The output locale only sets how
    // the Money is presented and never changes how moneyVal is read.
    final Money money = new Money(convertToDouble(moneyVal, kLocale));
    money.setLocale(outputValuelocale);
    return money;
  }
}
