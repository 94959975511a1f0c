/*
 * Moves a date or date-time forward by one day. The first parameter is evaluated once, and the
 * kind of value it produces chooses the arithmetic.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionDateAddOne extends CustomBinaryArithmeticFunctor {
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final List<Adaptor> params = getParameters();
    final Adaptor op1 = params.get(0);
    final Adaptor evaluated = op1.getAdaptorValue(rulesParameters);
    if (evaluated instanceof DateAdaptor) {
      return AdaptorFactory.getDateAdaptor(((DateAdaptor) evaluated).getValue(rulesParameters)
          .addDays(1));
    } else if (evaluated instanceof DateTimeAdaptor) {
      // A date-time gains 24 hours rather than a calendar day.
      return AdaptorFactory.getDateTimeAdaptor(((DateTimeAdaptor) evaluated)
          .getDateTime(rulesParameters).addTime(24, 0, 0));
    }
    // The message names the class of the unevaluated parameter.
    throw new IncompatibleOperandTypeException(op1.getClass().toString());
  }
}
