/*
 * Tests the two evaluated parameters for equality and returns a boolean adaptor. It uses the
 * numeric or date ordering when the pair has a common type and falls back to type-specific
 * equality otherwise.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionEQUAL extends CustomBinaryArithmeticFunctor {

  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {

    final List<Adaptor> params = getEvaluatedParameters(rulesParameters);
    final Object objParameter1 = params.get(0);
    final Object objParameter2 = params.get(1);
    boolean ret = false;
    // Equality here means a compare result of zero.
    try {
      ret = getCompareToValue((Adaptor) objParameter1, (Adaptor) objParameter2,
          rulesParameters) == 0;
    } catch (IncompatibleOperandTypeException e) {
      // Reached when the pair has no common type. Strings and booleans use their own equals, and
      // dates use compareTo. Any other pairing, mixed kinds included, is thrown again with both
      // classes named.
      if (objParameter1 instanceof StringAdaptor
          && objParameter2 instanceof StringAdaptor) {
        final StringAdaptor op1 = (StringAdaptor) objParameter1;
        ret = op1.equals((Adaptor) objParameter2, rulesParameters);
      } else if (objParameter1 instanceof BooleanAdaptor
          && objParameter2 instanceof BooleanAdaptor) {
        final BooleanAdaptor op1 = (BooleanAdaptor) objParameter1;
        ret = op1.equals((Adaptor) objParameter2, rulesParameters);
      } else if (objParameter1 instanceof DateAdaptor
          && objParameter2 instanceof DateAdaptor) {
        final DateAdaptor op1 = (DateAdaptor) objParameter1;
        ret = op1.compareTo((Adaptor) objParameter2, rulesParameters) == 0;
      } else {
        throw new IncompatibleOperandTypeException(
            objParameter1.getClass() + " " + objParameter2.getClass());
      }
    }
    return AdaptorFactory.getBooleanAdaptor(ret);
  }

}
