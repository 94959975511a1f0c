/*
 * Holds a fixed double and compares it against long or double adaptors with primitive operators,
 * returning only -1, 0 or 1.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for a double that isn't associated with a data item.
 *
 *
 */
final class VarDoubleAdaptor implements Adaptor.DoubleAdaptor {

  private final double value;

  VarDoubleAdaptor(double newValue) {
    this.value = newValue;
  }

  public int compareTo(Adaptor adaptor, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // Long is tested before double, so a long operand is read as a long and widened to double for
    // the comparison, e.g. value 2.5 against long 3 gives -1.
    if (adaptor instanceof LongAdaptor) {
      long parameterValue = ((LongAdaptor) adaptor).getLongValue(rulesParameters);
      if (parameterValue == this.value)
        return 0;

      return (this.value > parameterValue) ? 1 : -1;

    }
    if (adaptor instanceof DoubleAdaptor) {
      double parameterValue = ((DoubleAdaptor) adaptor)
        .getDoubleValue(rulesParameters);
      // If either side is NaN, neither == nor > holds, so the result is -1.
      if (parameterValue == this.value)
        return 0;

      return (this.value > parameterValue) ? 1 : -1;
    }

    throw new IncompatibleOperandTypeException(
      "Was expecting LongAdaptor or DoubleAdaptor.");
  }

  public double getDoubleValue(RulesParameters dtls) {

    return this.value;
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    return new VarDoubleAdaptor(this.value);
  }

  public String getStringValue(RulesParameters rulesParameters) {

    return (new Double(this.value)).toString();
  }
}
