/*
 * Evaluates a strict less-than test: only a negative getCompareToValue result gives true, so equal
 * operands yield false, and the outcome is returned wrapped in a boolean adaptor.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * Custom < function (LT)
 */
public class CustomFunctionLT extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    boolean ret;
    ret = getCompareToValue(rulesParameters) < 0;
    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
