/*
 * Subtracts the second operand from the first, using int, long or double arithmetic according to
 * the common type reported by getCommonType. Otherwise it falls back to moving a date or date-time
 * back by an integer number of days. Numeric operands are evaluated with getAdaptorValue before
 * being cast, and any other pairing raises IncompatibleOperandTypeException naming both operand
 * classes.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Custom - (Minus Function)
 */
public class CustomFunctionMINUS extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
   
    int commonType = getCommonType();
    List<Adaptor> parameters = getParameters();
    Adaptor left = parameters.get(0);
    Adaptor right = parameters.get(1);
    switch (commonType) {
      case kInteger:
        // Plain int subtraction wraps on overflow, so Integer.MIN_VALUE minus 1 gives
        // Integer.MAX_VALUE.
        return AdaptorFactory.getIntegerAdaptor(Integer.valueOf(
          ((Adaptor.IntegerAdaptor) left.getAdaptorValue(rulesParameters))
            .getIntegerValue(rulesParameters)
            - ((Adaptor.IntegerAdaptor) right.getAdaptorValue(rulesParameters))
              .getIntegerValue(rulesParameters)));
      case kLong:
        return AdaptorFactory.getLongAdaptor(Long.valueOf(
          ((Adaptor.LongAdaptor) left.getAdaptorValue(rulesParameters))
            .getLongValue(rulesParameters)
            - ((Adaptor.LongAdaptor) right.getAdaptorValue(rulesParameters))
              .getLongValue(rulesParameters)));
      case kDouble:
        return AdaptorFactory.getDoubleAdaptor(new Double(
          ((Adaptor.DoubleAdaptor) left.getAdaptorValue(rulesParameters))
            .getDoubleValue(rulesParameters)
            - ((Adaptor.DoubleAdaptor) right.getAdaptorValue(rulesParameters))
              .getDoubleValue(rulesParameters)));
      default:
        // The date checks test the parameters as stored, without first calling getAdaptorValue as
        // the numeric cases do, and they accept only a date on the left with an integer on the
        // right.
        if (left instanceof Adaptor.DateAdaptor
          && right instanceof Adaptor.IntegerAdaptor) {
          // Subtraction is done by adding the negated day count, so a right operand of 3 becomes
          // addDays(-3).
          return AdaptorFactory
            .getDateAdaptor(((Adaptor.DateAdaptor) left)
              .getValue(rulesParameters).addDays(
                -((Adaptor.IntegerAdaptor) right)
                  .getIntegerValue(rulesParameters)));
        }
        if (left instanceof Adaptor.DateTimeAdaptor
          && right instanceof Adaptor.IntegerAdaptor) {
          // Days are turned into the first addTime argument at 24 per day and negated, so
          // subtracting 2 passes -48, 0, 0.
          return AdaptorFactory
            .getDateTimeAdaptor(((Adaptor.DateTimeAdaptor) left)
              .getDateTime(rulesParameters).addTime(-24
                * ((Adaptor.IntegerAdaptor) right)
                  .getIntegerValue(rulesParameters), 0, 0));
        }
        throw new IncompatibleOperandTypeException(left.getClass() + " "
          + right.getClass());
    }
  }
}
