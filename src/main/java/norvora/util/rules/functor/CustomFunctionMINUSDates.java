/*
 * Subtracts an integer number of days from a date or date-time, after evaluating both parameters
 * up front with getEvaluatedParameters. Only a date or date-time on the left with an integer on
 * the right is accepted. Every other pairing, including integer minus date, throws
 * IncompatibleOperandTypeException naming both classes.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * - operator applied to dates
 */
public class CustomFunctionMINUSDates extends CustomFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);
    Adaptor left = parameters.get(0);
    Adaptor right = parameters.get(1);
    if (left instanceof Adaptor.DateAdaptor
      && right instanceof Adaptor.IntegerAdaptor) {
      // The day count is negated before addDays, so a right operand of 5 moves the date 5 days
      // back.
      return AdaptorFactory.getDateAdaptor(((Adaptor.DateAdaptor) left)
        .getValue(rulesParameters).addDays(
          -((Adaptor.IntegerAdaptor) right).getIntegerValue(rulesParameters)));
    } else if (left instanceof Adaptor.DateTimeAdaptor
      && right instanceof Adaptor.IntegerAdaptor) {
      // Each day becomes 24 in the first addTime argument and is negated, so 3 days passes -72, 0,
      // 0.
      return AdaptorFactory.getDateTimeAdaptor(((Adaptor.DateTimeAdaptor) left)
        .getDateTime(rulesParameters).addTime(
          -24 * ((Adaptor.IntegerAdaptor) right).getIntegerValue(rulesParameters), 0,
          0));
    } else {
      throw new IncompatibleOperandTypeException(left.getClass() + " "
        + right.getClass());
    }
  }

}
