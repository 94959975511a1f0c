/*
 * Divides the first parameter by the second in the common numeric type of the two operands. Each
 * operand is evaluated and cast to that type's adaptor.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionDIV extends CustomBinaryArithmeticFunctor {

  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final int type = getCommonType();
    final List<Adaptor> params = getParameters();
    final Adaptor op1 = params.get(0);
    final Adaptor op2 = params.get(1);

    // Integer and long division truncate toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3, and a
    // zero divisor throws ArithmeticException. Double division of 7 by 2 gives 3.5, and a zero
    // divisor gives infinity or NaN instead.
    switch (type) {
      case kInteger:
        final IntegerAdaptor opI1 = (IntegerAdaptor) op1.getAdaptorValue(rulesParameters);
        final IntegerAdaptor opI2 = (IntegerAdaptor) op2.getAdaptorValue(rulesParameters);
        return AdaptorFactory.getIntegerAdaptor(opI1.getIntegerValue(rulesParameters)
            / opI2.getIntegerValue(rulesParameters));
      case kLong:
        final LongAdaptor opL1 = (LongAdaptor) op1.getAdaptorValue(rulesParameters);
        final LongAdaptor opL2 = (LongAdaptor) op2.getAdaptorValue(rulesParameters);
        return AdaptorFactory.getLongAdaptor(opL1.getLongValue(rulesParameters)
            / opL2.getLongValue(rulesParameters));
      case kDouble:
        final DoubleAdaptor opD1 = (DoubleAdaptor) op1.getAdaptorValue(rulesParameters);
        final DoubleAdaptor opD2 = (DoubleAdaptor) op2.getAdaptorValue(rulesParameters);
        return AdaptorFactory.getDoubleAdaptor(opD1.getDoubleValue(rulesParameters)
            / opD2.getDoubleValue(rulesParameters));
      // Any other common type, dates included, is rejected with both operand classes named.
      default:
        throw new IncompatibleOperandTypeException(
            op1.getClass() + " " + op2.getClass());
    }

  }
}
