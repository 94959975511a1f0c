package norvora.util.rules.functor;

/**
 * Used to indicate that a particular adaptor is not compatible with the
 * action being attempted. e.g. cannot call Adaptor.getIntegerValue() on
 * a DateAdaptor object.
 *
 *
 */
public class IncompatibleOperandTypeException
  extends java.lang.RuntimeException {

  /**
   * Unchecked, so callers need not declare it.
   */
  private static final long serialVersionUID = 1L;

  public IncompatibleOperandTypeException(String s) {

    super(s);
  }
}
