package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionDateAdd extends CustomFunctor {
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final List<Adaptor> params = getParameters();
    final Adaptor op1 = params.get(0);
    final Adaptor op2 = params.get(1);
    // Both operands are cast without being evaluated, so they must already be a DateAdaptor and an
    // IntegerAdaptor, or ClassCastException is thrown.
    final DateAdaptor dt = (DateAdaptor) op1;
    return AdaptorFactory.getDateAdaptor(dt.getValue(rulesParameters).addDays(
        ((IntegerAdaptor) op2).getIntegerValue(rulesParameters)));
  }
}
