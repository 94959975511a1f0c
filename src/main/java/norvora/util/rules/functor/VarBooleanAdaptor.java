/*
 * Holds a fixed boolean that does not depend on any rules data. The parameters passed to each
 * method are ignored, except when equals reads the other operand.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for a boolean that isn't associated with a datafile.
 *
 *
 */
final class VarBooleanAdaptor implements Adaptor.BooleanAdaptor {

  private final boolean value;

  VarBooleanAdaptor(boolean newValue) {
    this.value = newValue;
  }

  /**
   * Return the boolean value.
   *
   * @return boolean value
   *
   */
  public boolean getValue(RulesParameters dtls) {
    return value;
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    return new VarBooleanAdaptor(this.value);
  }

  public boolean equals(Adaptor adaptor, RulesParameters rulesParameters) throws AppException, InformationalException {
    if (adaptor instanceof BooleanAdaptor) {

      boolean parameterValue = ((BooleanAdaptor) adaptor).getValue(rulesParameters);
      return (parameterValue == this.value);
    }
    // A non-boolean operand throws here, with the operand's class as the message. A null operand
    // also reaches this line and throws NullPointerException from getClass.
    throw new IncompatibleOperandTypeException(adaptor.getClass().toString());


  }

  public String getStringValue(RulesParameters rulesParameters) {

    // Gives "true" or "false".
    return (new Boolean(this.value)).toString();

  }
}
