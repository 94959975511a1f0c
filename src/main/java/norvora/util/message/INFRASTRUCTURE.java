package norvora.util.message;

/**
 * Message Catalog class of the infrastructure.
 */
public final class INFRASTRUCTURE {

  /**
   * message catalog base name.
   */
  private static final MessageCatalog kCat =
    new MessageCatalog("norvora.util.message.infrastructure");

  /**
   * The deprecated object ${1} is referenced by ${2} ${3}.
   */
  public static final CatEntry ID_REFERENCE_DEPRECATED_OBJECT = kCat.entry("ID_REFERENCE_DEPRECATED_OBJECT");

  /**
   * The value ${1} cannot be converted to a boolean.
   */
  public static final CatEntry RUN_ID_BOOLEAN_CONVERSION = kCat.entry("RUN_ID_BOOLEAN_CONVERSION");

  /**
   * The value cannot be converted to a date time.
   */
  public static final CatEntry RUN_ID_DATETIME_CONVERSION = kCat.entry("RUN_ID_DATETIME_CONVERSION");

  /**
   * The value cannot be converted to a date.
   */
  public static final CatEntry RUN_ID_DATE_CONVERSION = kCat.entry("RUN_ID_DATE_CONVERSION");

  /**
   * The value ${1} cannot be converted to a money amount.
   */
  public static final CatEntry RUN_ID_MONEY_CONVERSION = kCat.entry("RUN_ID_MONEY_CONVERSION");

  /**
   * The value ${1} cannot be converted to a number.
   */
  public static final CatEntry RUN_ID_NUMBER_CONVERSION = kCat.entry("RUN_ID_NUMBER_CONVERSION");

  /**
   * Holds constants only.
   */
  private INFRASTRUCTURE() {
  }
}
