/*
 * Negates a single numeric parameter and keeps its type. The evaluated first parameter is matched
 * against double, long and integer adaptors in that order, and the first match decides the result
 * type. Any other parameters are ignored, and a non-numeric one throws
 * IncompatibleOperandTypeException with its class name.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Unary minus function 
 */
public class CustomFunctionUNARYMINUS extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);
    Adaptor param = parameters.get(0);
    if (param instanceof Adaptor.DoubleAdaptor) {
      // A double negates without overflow; -0.0 and NaN follow the usual floating-point rules.
      return AdaptorFactory.getDoubleAdaptor(new Double(
        -((Adaptor.DoubleAdaptor) param.getAdaptorValue(rulesParameters))
          .getDoubleValue(rulesParameters)));
    } else if (param instanceof Adaptor.LongAdaptor) {
      return AdaptorFactory.getLongAdaptor(Long.valueOf(
        -((Adaptor.LongAdaptor) param.getAdaptorValue(rulesParameters))
          .getLongValue(rulesParameters)));
    } else if (param instanceof Adaptor.IntegerAdaptor) {
      // Int negation overflows for Integer.MIN_VALUE, which negates to itself.
      return AdaptorFactory.getIntegerAdaptor(Integer.valueOf(
        -((Adaptor.IntegerAdaptor) param.getAdaptorValue(rulesParameters))
          .getIntegerValue(rulesParameters)));
    } else {
      throw new IncompatibleOperandTypeException(param.getClass()
          .getName());
    }
  }
}
