/*
 * Computes the logical OR of two boolean parameters through getBooleanValue. Because ||
 * short-circuits, the second parameter is not evaluated when the first is true.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionOR extends CustomBooleanFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
    
    List<Adaptor> parameters = getParameters();
    boolean ret;
    ret = (getBooleanValue(parameters
      .get(0), rulesParameters) || getBooleanValue(parameters.get(1),
      rulesParameters));

    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
