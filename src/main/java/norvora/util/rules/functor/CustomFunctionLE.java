/*
 * Evaluates a two-operand less-than-or-equal test by checking the inherited getCompareToValue
 * result against zero, so equal operands (result 0) give true, returned as a boolean adaptor.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * Custom <= function (LE)
 */
public class CustomFunctionLE extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    boolean ret;
    ret = getCompareToValue(rulesParameters) <= 0;
    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
