/*
 * Negates one boolean argument. The parameter is evaluated against the rules parameters first, and
 * only a BooleanAdaptor result is accepted. Its value is inverted into a new boolean adaptor, and
 * any other result type raises the unchecked incompatible-operand exception, naming the result's
 * class.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Functor that performs a logical NOT operation on a specified boolean
 * adaptor.
 */
public class CustomFunctionnot extends CustomBooleanFunctor {

  // Javadoc inherited
  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
  throws AppException, InformationalException {

    final List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);
    // Only the first evaluated argument is read; the argument count and types were already checked
    // against the functor's meta data when setParameters ran validate.
    final Object parameter = parameters.get(0);

    if (parameter instanceof BooleanAdaptor) {
      final BooleanAdaptor booleanAdaptor = (BooleanAdaptor) parameter;

      return AdaptorFactory.getBooleanAdaptor(!booleanAdaptor
        .getValue(rulesParameters));
    } else {
      throw new IncompatibleOperandTypeException(parameter.getClass()
        .toString());
    }
  }
}
