/*
 * Moves a date or date-time forward by an integer number of days, evaluating both parameters up
 * front with getEvaluatedParameters. The date must be on the left and the integer on the right.
 * Every other combination, including swapped operands, throws IncompatibleOperandTypeException
 * naming both classes.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Custom + function for dates
 */
public class CustomFunctionPLUSDates extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
    
    List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);
    Adaptor left = parameters.get(0);
    Adaptor right = parameters.get(1);
    if (left instanceof Adaptor.DateAdaptor
      && right instanceof Adaptor.IntegerAdaptor) {
      // The integer is passed to addDays unchanged, so a negative value such as -4 moves the date
      // backwards.
      return AdaptorFactory.getDateAdaptor(((Adaptor.DateAdaptor) left)
        .getValue(rulesParameters).addDays(
          ((Adaptor.IntegerAdaptor) right).getIntegerValue(rulesParameters)));
    }
    if (left instanceof Adaptor.DateTimeAdaptor
      && right instanceof Adaptor.IntegerAdaptor) {
      // Whole days become 24 per day in the first addTime argument, so 3 passes 72, 0, 0.
      return AdaptorFactory.getDateTimeAdaptor(((Adaptor.DateTimeAdaptor) left)
        .getDateTime(rulesParameters).addTime(
          24 * ((Adaptor.IntegerAdaptor) right).getIntegerValue(rulesParameters), 0,
          0));
    }
    throw new IncompatibleOperandTypeException(left.getClass() + " "
      + right.getClass());
  }

}
