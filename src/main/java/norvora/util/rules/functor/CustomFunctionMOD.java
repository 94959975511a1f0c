/*
 * Computes the remainder of the first operand divided by the second, using int, long or double
 * arithmetic according to the common type from getCommonType. Each operand is evaluated through
 * getAdaptorValue before being cast to the matching adaptor type. There is no date case, so any
 * other type raises IncompatibleOperandTypeException with both operand classes.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * Custom Mod (%) function
 */
public class CustomFunctionMOD extends CustomBinaryArithmeticFunctor {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
    
    int commonType = getCommonType();
    List<Adaptor> parameters = getParameters();
    Adaptor left = parameters.get(0);
    Adaptor right = parameters.get(1);
    switch (commonType) {
      case kInteger:
        // Java's remainder takes the sign of the dividend, so -7 % 3 gives -1, and an int divisor
        // of 0 throws ArithmeticException.
        return AdaptorFactory.getIntegerAdaptor(Integer.valueOf(
          ((Adaptor.IntegerAdaptor) left.getAdaptorValue(rulesParameters))
            .getIntegerValue(rulesParameters)
            % ((Adaptor.IntegerAdaptor) right.getAdaptorValue(rulesParameters))
              .getIntegerValue(rulesParameters)));
      case kLong:
        return AdaptorFactory.getLongAdaptor(Long.valueOf(
          ((Adaptor.LongAdaptor) left.getAdaptorValue(rulesParameters))
            .getLongValue(rulesParameters)
            % ((Adaptor.LongAdaptor) right.getAdaptorValue(rulesParameters))
              .getLongValue(rulesParameters)));
      case kDouble:
        // Double remainder with a zero divisor gives NaN instead of throwing; for example 7.5 %
        // 2.0 gives 1.5.
        return AdaptorFactory.getDoubleAdaptor(new Double(
          ((Adaptor.DoubleAdaptor) left.getAdaptorValue(rulesParameters))
            .getDoubleValue(rulesParameters)
            % ((Adaptor.DoubleAdaptor) right.getAdaptorValue(rulesParameters))
              .getDoubleValue(rulesParameters)));
      default:
        throw new IncompatibleOperandTypeException(left.getClass() + " "
          + right.getClass());
    }
  }
}
