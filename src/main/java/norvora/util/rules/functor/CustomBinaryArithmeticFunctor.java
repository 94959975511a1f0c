/*
 * Base for two-operand functors whose operands must agree on a type. Each operand's class, or the
 * return class reached through a chain of functors, is mapped to a type code, and the two codes
 * are merged into one common type. Comparisons then pick the adaptor interface for that common
 * type and delegate to its compareTo.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public abstract class CustomBinaryArithmeticFunctor extends CustomFunctor implements
    ArithmeticConstants {

  int getCommonType() {
    final List<Adaptor> params = getParameters();
    return getCommonType(params.get(0), params.get(1));
  }

  protected static int getCommonType(Adaptor param1, Adaptor param2) {
    Adaptor rhsRealAdaptor1 = param1;
    Adaptor rhsRealAdaptor2 = param2;
    int type1 = kUndefined;
    int type2 = kUndefined;
    CustomFunctor cf = null;
    try {
      Class rhsClass = rhsRealAdaptor1.getClass();
      while (CustomFunctor.class.isAssignableFrom(rhsClass)) {
        cf = (CustomFunctor) rhsClass.newInstance();
        cf.setMetaData();
        rhsRealAdaptor1 = cf;
        rhsClass = Class.forName(cf.getReturns());
      }
      type1 = getType(rhsClass);

      rhsClass = rhsRealAdaptor2.getClass();
      while (CustomFunctor.class.isAssignableFrom(rhsClass)) {
        cf = (CustomFunctor) rhsClass.newInstance();
        cf.setMetaData();
        rhsRealAdaptor2 = cf;
        rhsClass = Class.forName(cf.getReturns());
      }
      type2 = getType(rhsClass);

    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
    return getType(type1, type2);
  }

  /**
   * The checks run in a fixed order, so a class that implements several of these interfaces gets
   * the first matching code. A class that matches none, such as a string adaptor, gets kUndefined.
   */
  static int getType(Class adaptor) {
    if (Adaptor.IntegerAdaptor.class.isAssignableFrom(adaptor)) {
      return kInteger;
    }
    if (Adaptor.LongAdaptor.class.isAssignableFrom(adaptor)) {
      return kLong;
    }
    if (Adaptor.DoubleAdaptor.class.isAssignableFrom(adaptor)) {
      return kDouble;
    }
    if (Adaptor.DateTimeAdaptor.class.isAssignableFrom(adaptor)) {
      return kDateTime;
    }

    return kUndefined;
  }

  /**
   * Equal codes are returned unchanged, even undefined ones. Otherwise, if either code is below
   * kInteger there is no common type; if not, the larger code wins.
   */
  static int getType(int type1, int type2) {
    if (type1 == type2) {
      return type1;
    }

    if ((type1 < kInteger) || (type2 < kInteger)) {
      return kUndefined;
    }

    return (type1 > type2) ? type1 : type2;
  }

  /**
   * A parameter that is a functor is evaluated again and again until a plain value remains, so
   * nested expressions are compared by their results.
   */
  protected int getCompareToValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final List<Adaptor> params = getParameters();
    Object obj1 = params.get(0);
    Object obj2 = params.get(1);
    while (obj1 instanceof CustomFunctor) {
      obj1 = ((Adaptor) obj1).getAdaptorValue(rulesParameters);
    }
    while (obj2 instanceof CustomFunctor) {
      obj2 = ((Adaptor) obj2).getAdaptorValue(rulesParameters);
    }

    return getCompareToValue((Adaptor) obj1, (Adaptor) obj2, rulesParameters);
  }

  protected int
      getCompareToValue(Adaptor param1, Adaptor param2,
        RulesParameters rulesParameters) throws AppException,
        InformationalException {
    // Any code from kInteger upward is compared through DoubleAdaptor. A pair with no usable code
    // raises IncompatibleOperandTypeException naming both classes.
    int type = getCommonType(param1, param2);
    if (type >= kInteger) {
      DoubleAdaptor firstOp = (DoubleAdaptor) param1;
      return firstOp.compareTo(param2, rulesParameters);
    } else if (type == kDate) {
      DateAdaptor firstOp = (DateAdaptor) param1;
      return firstOp.compareTo(param2, rulesParameters);
    } else if (type == kDateTime) {
      DateTimeAdaptor firstOp = (DateTimeAdaptor) param1;
      return firstOp.compareTo(param2, rulesParameters);
    }
    throw new IncompatibleOperandTypeException(
        param1.getClass() + " " + param2.getClass());

  }
}
