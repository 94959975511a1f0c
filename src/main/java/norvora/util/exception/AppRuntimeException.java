package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * Unchecked wrapper of an application exception or another cause.
 */
public class AppRuntimeException extends RuntimeException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates the wrapper of an application exception.
   *
   * @param appException the wrapped exception.
   */
  public AppRuntimeException(final AppException appException) {
    super(appException);
  }

  /**
   * Creates the wrapper of a new application exception of a catalogue entry.
   *
   * @param catEntry the catalogue entry.
   */
  public AppRuntimeException(final CatEntry catEntry) {
    // Builds a cause-less AppException, so getAppException returns it.
    this(new AppException(catEntry));
  }

  /**
   * Creates the wrapper of another cause.
   *
   * @param cause the cause.
   */
  public AppRuntimeException(final Throwable cause) {
    super(cause);
  }

  /**
   * Returns the wrapped application exception.
   *
   * @return the wrapped exception; null when the cause is of another kind.
   */
  public AppException getAppException() {
    // Gives null for other causes, such as the SQLException wrapped by DatabaseAccess.
    return getCause() instanceof AppException ? (AppException) getCause() : null;
  }

  /**
   * Returns the message of the cause.
   *
   * @return the message.
   */
  @Override
  public String getMessage() {
    // The wrapper shows its cause's message, so a wrapped AppException shows its formatted
    // catalogue text.
    return getCause().getMessage();
  }
}
