/*
 * Wraps a fixed Money as a rules operand and exposes it as Money, as a double amount and as text.
 * It orders itself against money or double operands by their double amounts; any other operand
 * raises IncompatibleOperandTypeException.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Money;

/**
 * A variable Money Adaptor
 */
final class VarMoneyAdaptor implements Adaptor.MoneyAdaptor {

  /**
   * The Money set at construction; getValue returns this same object and getAdaptorValue shares
   * it.
   */
  private final Money value;

  VarMoneyAdaptor(final Money newValue) {
    value = newValue;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(final Adaptor adaptor,
    final RulesParameters rulesParameters)
    throws AppException, InformationalException {
    if (adaptor instanceof Adaptor.MoneyAdaptor) {
      // The other money operand is first resolved against the parameters, and then reduced to its
      // double amount.
      final double parameterValue = ((Adaptor.MoneyAdaptor) adaptor)
        .getValue(rulesParameters).getValue();
      if (parameterValue == value.getValue()) {
        return 0;
      } else {
        // Result is 1 or -1 by amount, e.g. 10.5 against 10.25 gives 1.
        return value.getValue() > parameterValue ? 1 : -1;
      }
    } else if (adaptor instanceof Adaptor.DoubleAdaptor) {
      final double parameterValue = ((Adaptor.DoubleAdaptor) adaptor)
        .getDoubleValue(rulesParameters);

      // Doubles compare directly with this amount, so a money of 3.0 equals a double operand of
      // 3.0.
      if (parameterValue == value.getValue()) {
        return 0;
      }
      return value.getValue() > parameterValue ? 1 : -1;
    }
    throw new IncompatibleOperandTypeException("Was expecting MoneyAdaptor.");
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public double getDoubleValue(final RulesParameters dtls) {
    return value.getValue();

  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public Money getValue(final RulesParameters dtls) {
    return value;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public Adaptor getAdaptorValue(final RulesParameters dtls) {
    return new VarMoneyAdaptor(value);
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String getStringValue(final RulesParameters rulesParameters) {
    // Text comes from Money.toString, so its format follows that class.
    return value.toString();
  }

}
