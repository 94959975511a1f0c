package norvora.util.rules.grammar;

/**
 * indicates missing or invalid data item name
 */
public class NoSuchDataItemException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  /**
   * Unchecked, so callers need not declare it.
   */
  public NoSuchDataItemException (final String s)
  {
    super(s);
  }
}
