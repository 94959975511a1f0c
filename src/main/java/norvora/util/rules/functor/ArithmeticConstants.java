package norvora.util.rules.functor;

/**
 * The values form a widening order from integer to long to double. 0 is not used, and -1 means no
 * type.
 */
public interface ArithmeticConstants {

  /** For when there is no defined type. */
  public static final int kUndefined = -1;

  /** Symbol representing a date. */
  public static final int kDate = 1;

  /** Symbol representing date/time. */
  public static final int kDateTime = 2;

  /** Symbol representing an integer. */
  public static final int kInteger = 3;

  /** Symbol representing a long integer. */
  public static final int kLong = 4;

  /** Symbol representing a double value. */
  public static final int kDouble = 5;

}
