/*
 * Computes the exclusive OR of two boolean parameters through getBooleanValue, giving true when
 * exactly one is true. Unlike ||, the ^ operator does not short-circuit, so both parameters are
 * always evaluated.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Custom XOR function
 */
public class CustomFunctionXOR extends CustomBooleanFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    List<Adaptor> parameters = getParameters();
    boolean ret;
    ret = (getBooleanValue(parameters
      .get(0), rulesParameters) ^ getBooleanValue(parameters.get(1),
      rulesParameters));

    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
