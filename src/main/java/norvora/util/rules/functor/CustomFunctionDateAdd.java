package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionDateAdd extends CustomFunctor {
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final List<Adaptor> params = getEvaluatedParameters(rulesParameters);
    final Adaptor op1 = params.get(0);
    final Adaptor op2 = params.get(1);
    // Both operands are evaluated first, so a date or day count made by a nested function is
    // accepted; the values must be a DateAdaptor and an IntegerAdaptor.
    final DateAdaptor dt = (DateAdaptor) op1;
    return AdaptorFactory.getDateAdaptor(dt.getValue(rulesParameters).addDays(
        ((IntegerAdaptor) op2).getIntegerValue(rulesParameters)));
  }
}
