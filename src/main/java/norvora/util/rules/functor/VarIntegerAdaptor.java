/*
 * Holds a fixed int that it offers as an int, long, double or decimal text. It compares this value
 * against integer, long or double adaptors, returning only -1, 0 or 1.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for an integer that isn't associated with a data item.
 *
 *
 */
final class VarIntegerAdaptor implements Adaptor.IntegerAdaptor {

  private final int value;

  VarIntegerAdaptor(int newValue) {
    this.value = newValue;
  }

  public double getDoubleValue(RulesParameters dtls) {
    return this.value;
  }

  public long getLongValue(RulesParameters dtls) {
    return this.value;
  }

  public int getIntegerValue(RulesParameters dtls) {
    return this.value;
  }

  public String getStringValue(RulesParameters dtls) {
    return (Integer.valueOf(this.value)).toString();

  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    return new VarIntegerAdaptor(this.value);
  }

  public int compareTo(Adaptor adaptor, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // The tests run integer first, then long, then double, so an operand that implements several
    // types is read as the first one that matches.
    if (adaptor instanceof IntegerAdaptor) {
      int parameterValue = ((IntegerAdaptor) adaptor)
        .getIntegerValue(rulesParameters);
      // For example, value 5 against 7 gives -1, and value 5 against 5 gives 0.
      return parameterValue == this.value ? 0
        : this.value > parameterValue ? 1 : -1;
    } else if (adaptor instanceof LongAdaptor) {
      long parameterValue = ((LongAdaptor) adaptor).getLongValue(rulesParameters);
      return parameterValue == this.value ? 0
        : this.value > parameterValue ? 1 : -1;
    } else if (adaptor instanceof DoubleAdaptor) {
      double parameterValue = ((DoubleAdaptor) adaptor)
        .getDoubleValue(rulesParameters);
      // The int is widened to double, which is exact for every int value. A NaN operand gives -1,
      // because neither == nor > holds.
      return parameterValue == this.value ? 0
        : this.value > parameterValue ? 1 : -1;
    } else
      throw new IncompatibleOperandTypeException(
        "Was expecting parameter that was compatible for comparison with a VarIntegerAdaptor.");
  }
}
