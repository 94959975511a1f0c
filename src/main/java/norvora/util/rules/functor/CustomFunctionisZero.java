package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * This function is used to determine if a zero value has been assigned to
 * the passed in data item.
 */
public class CustomFunctionisZero extends CustomFunctor {

  private Adaptor parameter;

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
  throws AppException, InformationalException {

    boolean result = false;
    // The parameter is kept in a field, so a shared instance holds the last value evaluated.
    parameter = getEvaluatedParameters(rulesParameters).get(0);
    // Only double and date adaptors are tested; any other type gives false rather than an error.
    if (parameter instanceof DoubleAdaptor) {
      DoubleAdaptor da = (DoubleAdaptor) parameter;
      // Exact floating-point comparison, so 0.0000001 is not zero.
      result = da.getDoubleValue(rulesParameters) == 0;
    } else if (parameter instanceof DateAdaptor) {
      DateAdaptor dateAdaptor = (DateAdaptor) parameter;
      result = dateAdaptor.getValue(rulesParameters).isZero();
    }
    // Return adaptor with calculated result.
    return AdaptorFactory.getBooleanAdaptor(result);
  }
}
