package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * Custom > (GT) function.
 */
public class CustomFunctionGT extends CustomBinaryArithmeticFunctor {

  /**
   * Calculate the adaptor value
   * @param rulesParameters compiled rules data
   **/
  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    boolean ret;
    // Only a strictly positive compare result counts, so equal operands give false here but true
    // under GE.
    ret = getCompareToValue(rulesParameters) > 0;
    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
