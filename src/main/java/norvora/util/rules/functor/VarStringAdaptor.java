/*
 * Wraps a fixed string as a rules operand. Equality holds only against string operands, and their
 * resolved text must match exactly, case included, by String.equals.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * A variable String adaptor.
 */
final class VarStringAdaptor implements Adaptor.StringAdaptor {

  private final String value;

  VarStringAdaptor(final String newValue) {
    value = newValue;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String getStringValue(final RulesParameters dtls) {
    return value;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public Adaptor getAdaptorValue(final RulesParameters dtls) {
    return new VarStringAdaptor(value);
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Adaptor adaptor,
    final RulesParameters rulesParameters)
    throws AppException, InformationalException {

    if (adaptor instanceof Adaptor.StringAdaptor) {
      // Resolves the other operand's adaptor value first, casts that result to a string adaptor,
      // then reads its text.
      final String parameterValue = ((Adaptor.StringAdaptor) adaptor
        .getAdaptorValue(rulesParameters)).getStringValue(rulesParameters);
      return parameterValue.equals(value);
    } else {
      // Non-string operands are simply unequal; no exception is raised.
      return false;
    }
  }
}
