/*
 * Wraps a fixed long as a rules operand. It reports that number as a long, a double or decimal
 * text, and it copies itself when asked for its adaptor value. It orders itself against integer,
 * long or double operands; any other operand raises IncompatibleOperandTypeException.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * A variable Long adaptor.
 */
final class VarLongAdaptor implements Adaptor.LongAdaptor {

  /**
   * Set once at construction; every getter ignores its RulesParameters argument and returns this
   * value.
   */
  private final long value;

  VarLongAdaptor(final long newValue) {
    value = newValue;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public double getDoubleValue(final RulesParameters dtls) {
    // Widening to double rounds longs beyond 2^53, e.g. 9007199254740993 becomes
    // 9007199254740992.0.
    return value;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public long getLongValue(final RulesParameters dtls) {
    return value;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String getStringValue(final RulesParameters dtls) {
    // Decimal text with a leading minus for negatives, e.g. -42 gives "-42".
    return Long.valueOf(value).toString();
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public Adaptor getAdaptorValue(final RulesParameters dtls) {
    // Returns a new adaptor holding the same value rather than this instance.
    return new VarLongAdaptor(value);
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(final Adaptor adaptor,
    final RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // Interfaces are tested in the order integer, long, double, so an operand implementing several
    // is compared by the first match.
    if (adaptor instanceof Adaptor.IntegerAdaptor) {
      final int parameterValue = ((Adaptor.IntegerAdaptor) adaptor)
        .getIntegerValue(rulesParameters);
      // The int is widened to long, giving 0, 1 or -1, e.g. value 7 against 3 gives 1.
      return ((parameterValue == value) ? 0 : ((value > parameterValue) ? 1 : -1));
    } else if (adaptor instanceof Adaptor.LongAdaptor) {
      final long parameterValue = ((Adaptor.LongAdaptor) adaptor)
        .getLongValue(rulesParameters);
      return ((parameterValue == value) ? 0 : ((value > parameterValue) ? 1 : -1));
    } else if (adaptor instanceof Adaptor.DoubleAdaptor) {
      final double parameterValue = ((Adaptor.DoubleAdaptor) adaptor)
        .getDoubleValue(rulesParameters);
      // Against a double both sides compare as doubles.
      return ((parameterValue == value) ? 0 : ((value > parameterValue) ? 1 : -1));
    } else {
      throw new IncompatibleOperandTypeException(
        "Was expecting LongAdaptor or DoubleAdaptor.");
    }
  }

}
