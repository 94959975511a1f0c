/*
 * Logical AND of the first two parameters, returned as a boolean adaptor; Java's && skips
 * evaluating the second parameter when the first is false.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionAND extends CustomBooleanFunctor {

  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final List<Adaptor> params = getParameters();
    final boolean ret = getBooleanValue(params.get(0), rulesParameters)
        && getBooleanValue(params.get(1), rulesParameters);
    return AdaptorFactory.getBooleanAdaptor(ret);
  }

}
