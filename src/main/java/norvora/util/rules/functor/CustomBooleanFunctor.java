/*
 * Gives boolean functors one way to evaluate a parameter and read its truth value. A
 * NullPointerException raised while doing so becomes an AppException for a missing data item.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;

public abstract class CustomBooleanFunctor extends CustomFunctor {

  boolean getBooleanValue(Adaptor parameter, RulesParameters rulesParameters)
      throws AppException, InformationalException {
    try {
      return ((BooleanAdaptor) parameter.getAdaptorValue(rulesParameters))
          .getValue(rulesParameters);
    } catch (NullPointerException e) {
      throw new AppException(RULES.ID_NO_SUCH_DATA_ITEM);
    }
  }
}
