package norvora.util.type;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * An amount of money, held to whole cents (two decimals) as data items write it,
 * and shown in a locale. The locale only changes how the amount is shown.
 */
public final class Money implements Serializable {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The amount, to two decimals.
   */
  private final double value;

  /**
   * The locale the amount is shown in.
   */
  private Locale locale = Locale.ENGLISH;

  /**
   * Creates an amount, rounded to two decimals, shown in English.
   *
   * @param amount the amount.
   */
  public Money(final double amount) {
    // Adding 0.0 turns -0.0 into 0.0.
    value = Math.rint(amount * 100) / 100 + 0.0;
  }

  /**
   * Returns the amount.
   *
   * @return the amount.
   */
  public double getValue() {
    // The amount was rounded to cents when the object was built, so this never gives more than two
    // decimals.
    return value;
  }

  /**
   * Sets the locale the amount is shown in.
   *
   * @param newLocale the locale.
   */
  public void setLocale(final Locale newLocale) {
    // The locale is left out of equals and hashCode, so changing it on an amount held as a map key
    // or in a set does no harm.
    locale = newLocale;
  }

  /**
   * Tells whether an object is the same amount; the locale is not compared.
   *
   * @param other the object.
   * @return true when it is a Money of the same amount.
   */
  @Override
  public boolean equals(final Object other) {
    // Double.compare tells 0.0 and -0.0 apart, so equality needs the constructor's +0.0 to make
    // -0.00 and 0.00 the same amount.
    return other instanceof Money && Double.compare(value, ((Money) other).value) == 0;
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() {
    // Double.hashCode agrees with Double.compare, so amounts that are equal always hash alike.
    return Double.hashCode(value);
  }

  /**
   * Returns the amount with two decimals and grouping in its locale, e.g. {@code 1,234.50} in
   * English.
   *
   * @return the formatted amount.
   */
  @Override
  public String toString() {
    // A new format is built on each call, so a locale set since the last call is used at once.
    final NumberFormat format = NumberFormat.getNumberInstance(locale);
    format.setMinimumFractionDigits(2);
    // With both limits at two, 1234.5 prints as 1,234.50 in English and 3000 as 3,000.00.
    format.setMaximumFractionDigits(2);
    return format.format(value);
  }
}
