/*
 * Rounds the first argument to the nearest multiple of the second as Math.round(value / step) *
 * step. For example, 7.3 with step 0.5 gives 14.6, which rounds to 15 and yields 7.5.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionround extends CustomFunctor {

  /**
   * Both fields persist between calls, so an argument that is not a DoubleAdaptor reuses the
   * previous call's value, or 0.0 before any call.
   */
  private double roundValue;

  private double modValue;

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
  throws AppException, InformationalException {

    List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);

    double floor;

    if (parameters.get(0) instanceof DoubleAdaptor) {
      roundValue = ((DoubleAdaptor) parameters.get(0))
        .getDoubleValue(rulesParameters);
    }

    if (parameters.get(1) instanceof DoubleAdaptor) {
      modValue = ((DoubleAdaptor) parameters.get(1))
        .getDoubleValue(rulesParameters);
    }

    // A zero step makes the division Infinity or NaN; Math.round turns that into a long limit or
    // 0, and multiplying by 0.0 gives a signed zero.
    floor = Math.round(roundValue / modValue) * modValue;

    return AdaptorFactory.getDoubleAdaptor(new Double(floor));
  }
}
