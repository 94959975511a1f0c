/*
 * Evaluates a not-equal test on two evaluated operands. It first tries the ordering from
 * getCompareToValue, and if that rejects the operand types it falls back to type-specific equality
 * for strings, booleans and dates. The result is wrapped as a boolean adaptor, and operands of
 * mismatched or other types still raise IncompatibleOperandTypeException.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Custom <> function (not equal to)
 */
public class CustomFunctionNOTEQUAL extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);
    Object objParameter1 = parameters.get(0);
    Object objParameter2 = parameters.get(1);
    boolean ret;
    try {
      // Any non-zero comparison means the values differ, so 3 versus 5 gives true and 5 versus 5
      // gives false.
      ret = getCompareToValue((Adaptor) objParameter1, (Adaptor) objParameter2,
        rulesParameters) != 0;
    } catch (IncompatibleOperandTypeException e) {
      // This is reached only when the comparison threw, and both operands must then share one of
      // the three types below.
      if (objParameter1 instanceof Adaptor.StringAdaptor
        && objParameter2 instanceof Adaptor.StringAdaptor) {
        Adaptor.StringAdaptor stringAdaptor = ((Adaptor.StringAdaptor) objParameter1);
        ret = !stringAdaptor.equals((Adaptor) objParameter2, rulesParameters);
      } else if (objParameter1 instanceof Adaptor.BooleanAdaptor
        && objParameter2 instanceof Adaptor.BooleanAdaptor) {
        Adaptor.BooleanAdaptor booleanAdaptor = ((Adaptor.BooleanAdaptor) objParameter1);
        ret = !booleanAdaptor.equals((Adaptor) objParameter2, rulesParameters);
      } else if (objParameter1 instanceof Adaptor.DateAdaptor
        && objParameter2 instanceof Adaptor.DateAdaptor) {
        Adaptor.DateAdaptor dateAdaptor = ((Adaptor.DateAdaptor) objParameter1);
        ret = dateAdaptor.compareTo((Adaptor) objParameter2, rulesParameters) != 0;
      } else {
        throw new IncompatibleOperandTypeException(objParameter1.getClass()
          + " " + objParameter2.getClass());
      }
    }
    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
