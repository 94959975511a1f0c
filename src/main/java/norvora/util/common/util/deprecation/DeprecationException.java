package norvora.util.common.util.deprecation;

/**
 * Thrown when the deprecation of a class cannot be told.
 */
public class DeprecationException extends Exception {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param cause the cause.
   */
  public DeprecationException(final Throwable cause) {
    // The message is taken from the cause, here the ClassNotFoundException of DeprecationUtils.
    super(cause);
  }
}
