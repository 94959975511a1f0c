package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Date;

import java.util.List;

/**
 * This functor performs a date subtraction on adapted date objects.
 */
public class CustomFunctionsubDates extends CustomFunctor {

  // ___________________________________________________________________________
  /**
   * Subtracts the second date parameter from the first. Both parameters are
   * expected to be valid dates; no further error checking is performed.
   *
   * {@inheritDoc}
   */
  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
  throws AppException, InformationalException {

    final List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);

    final Date lhs = ((DateAdaptor) parameters.get(0)).getValue(rulesParameters);
    final Date rhs = ((DateAdaptor) parameters.get(1)).getValue(rulesParameters);

    // The result is lhs minus rhs, negative when lhs is earlier.
    final int diff = lhs.subtract(rhs);

    return AdaptorFactory.getIntegerAdaptor(Integer.valueOf(diff));
  }
}
