package norvora.util.exception;

/**
 * Unchecked exception thrown by an operation that is not implemented.
 */
public class UnimplementedException extends RuntimeException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;
}
