package norvora.util.exception;

/**
 * Unchecked exception thrown when text cannot be read as a date or date time.
 */
public class DateConversionException extends RuntimeException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception for the text that could not be read.
   *
   * @param text the text.
   * @param cause the parse failure.
   */
  public DateConversionException(final String text, final Throwable cause) {
    // The unreadable text becomes the message, and the parse failure stays as the cause.
    super(text, cause);
  }
}
