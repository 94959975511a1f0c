/*
 * Builds the executable assignment step of a rule. getAssignment checks that the value side, after
 * following any chain of functor return types, can feed the target item's type, and wraps both in
 * one of the nested Assignment classes. When the step later runs, getAdaptorValue looks up the
 * target by qualified name in the rules parameters, evaluates the value side, writes the converted
 * value into that item and yields a true boolean adaptor. The type check uses class metadata when
 * the step is built, while the write goes to whatever data the parameters hold when it runs.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_BOOLEAN;
import norvora.util.rules.ItemSVR_CHAR;
import norvora.util.rules.ItemSVR_DATE;
import norvora.util.rules.ItemSVR_DATETIME;
import norvora.util.rules.ItemSVR_DOUBLE;
import norvora.util.rules.ItemSVR_INT32;
import norvora.util.rules.ItemSVR_INT64;
import norvora.util.rules.ItemSVR_MONEY;
import norvora.util.rules.ItemSVR_STRING;
import norvora.util.rules.RulesParameters;

/**
 * Returns an assignment appropriate for the arguments passed in.
 */

public final class AssignmentFactory {

  /**
   * Only static members are used, so no instance is ever needed.
   */
  private AssignmentFactory() {

  }

  /**
   * Picks the assignment class from the runtime class of lhs and the resolved class of rhs. The
   * returned object keeps rhs itself, not the instance made for metadata, so the full expression
   * is evaluated at run time.
   */
  public static Adaptor getAssignment(ItemBase lhs, Adaptor rhs) {
    Adaptor rhsRealAdaptor = rhs;
    CustomFunctor cf = null;
    Class rhsClass = rhsRealAdaptor.getClass();
    try {
      // A functor's class does not show its result type. So each functor is created through its
      // no-argument constructor and given its metadata, and the class named by its getReturns is
      // loaded. This repeats while that class is itself a functor. For example, a functor that
      // declares a string adaptor class as its return ends the loop with rhsClass set to that
      // class.
      while (CustomFunctor.class.isAssignableFrom(rhsClass)) {
        cf = (CustomFunctor) rhsClass.newInstance();
        cf.setMetaData();
        rhsRealAdaptor = cf;
        rhsClass = Class.forName(cf.getReturns());
      }
    } catch (Exception e) {
      // Any failure to create or load a class is printed and swallowed. rhsClass then stays at the
      // last class reached, and that class decides the type match below.
      e.printStackTrace(System.out);
    }
    // Targets pair with value types as follows: a string item needs StringAdaptor; 32-bit, 64-bit,
    // double and money items all accept DoubleAdaptor; a boolean item needs BooleanAdaptor; a char
    // item needs CharacterAdaptor; date and date-time items both accept DateTimeAdaptor.
    if (lhs instanceof ItemSVR_STRING) {
      if (Adaptor.StringAdaptor.class.isAssignableFrom(rhsClass)) {
        return new StringAssignment((ItemSVR_STRING) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_INT32) {
      if (Adaptor.DoubleAdaptor.class.isAssignableFrom(rhsClass)) {
        return new IntegerAssignment((ItemSVR_INT32) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_INT64) {
      if (Adaptor.DoubleAdaptor.class.isAssignableFrom(rhsClass)) {
        return new LongAssignment((ItemSVR_INT64) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_DOUBLE) {
      if (Adaptor.DoubleAdaptor.class.isAssignableFrom(rhsClass)) {
        return new DoubleAssignment((ItemSVR_DOUBLE) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_MONEY) {
      if (Adaptor.DoubleAdaptor.class.isAssignableFrom(rhsClass)) {
        return new MoneyAssignment((ItemSVR_MONEY) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_BOOLEAN) {
      if (Adaptor.BooleanAdaptor.class.isAssignableFrom(rhsClass)) {
        return new BooleanAssignment((ItemSVR_BOOLEAN) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_CHAR) {
      if (Adaptor.CharacterAdaptor.class.isAssignableFrom(rhsClass)) {
        return new CharAssignment((ItemSVR_CHAR) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_DATE) {
      if (Adaptor.DateTimeAdaptor.class.isAssignableFrom(rhsClass)) {
        return new DateAssignment((ItemSVR_DATE) lhs, rhs);
      }
    } else if (lhs instanceof ItemSVR_DATETIME) {
      if (Adaptor.DateTimeAdaptor.class.isAssignableFrom(rhsClass)) {
        return new DateTimeAssignment((ItemSVR_DATETIME) lhs, rhs);
      }
    }
    // Reached for an unlisted target type or for a value type that does not match it; only the
    // target's class name is reported.
    throw new IncompatibleOperandTypeException(lhs.getClass().getName());
  }

  /**
   * Base of every assignment. It records only the target's qualified name, because each subclass
   * reads the target again from the rules parameters on every evaluation.
   */
  abstract static class Assignment implements Adaptor {
    private final String dataItemName;

    Assignment(ItemBase lhs) {
      dataItemName = lhs.getQualifiedName();
    }

    public String getDataItemName() {
      return dataItemName;
    }

    /**
     * An assignment has no string form; callers must use getAdaptorValue.
     */
    public String getStringValue(RulesParameters dtls) {
      throw new UnsupportedOperationException();
    }
  }

  static class StringAssignment extends Assignment {

    /**
     * Replaced on every evaluation by fetchDataItem, so the item given to the constructor is only
     * a placeholder until the first run.
     */
    private ItemSVR_STRING lhs;
    private final Adaptor rhs;

    StringAssignment(ItemSVR_STRING lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      // Must run first, because the write goes to the item held by the current parameters under
      // the stored name, not to the item passed at construction.
      fetchDataItem(dtls);
      lhs.setValue(((Adaptor.StringAdaptor) rhs.getAdaptorValue(dtls))
          .getStringValue(dtls));
      // Every assignment evaluates to true, so a rule can chain it like a condition.
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      // If an item of another type is stored under the name, this cast throws ClassCastException.
      lhs = (ItemSVR_STRING) dtls.getData().get(getDataItemName());
    }
  }

  static class BooleanAssignment extends Assignment {

    private ItemSVR_BOOLEAN lhs;
    private final Adaptor rhs;

    BooleanAssignment(ItemSVR_BOOLEAN lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      lhs.setValue(((Adaptor.BooleanAdaptor) rhs.getAdaptorValue(dtls))
          .getValue(dtls));
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_BOOLEAN) dtls.getData().get(getDataItemName());
    }
  }

  static class CharAssignment extends Assignment {

    private ItemSVR_CHAR lhs;
    private final Adaptor rhs;

    CharAssignment(ItemSVR_CHAR lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      lhs.setValue(((Adaptor.CharacterAdaptor) rhs.getAdaptorValue(dtls))
          .getValue(dtls));
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_CHAR) dtls.getData().get(getDataItemName());
    }
  }

  static class DateAssignment extends Assignment {

    private ItemSVR_DATE lhs;
    private final Adaptor rhs;

    DateAssignment(ItemSVR_DATE lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      lhs.setValue(((Adaptor.DateAdaptor) rhs.getAdaptorValue(dtls))
          .getValue(dtls));
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_DATE) dtls.getData().get(getDataItemName());
    }
  }

  static class DateTimeAssignment extends Assignment {

    private ItemSVR_DATETIME lhs;
    private final Adaptor rhs;

    DateTimeAssignment(ItemSVR_DATETIME lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      lhs.setValue(((Adaptor.DateTimeAdaptor) rhs.getAdaptorValue(dtls))
          .getDateTime(dtls));
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_DATETIME) dtls.getData().get(getDataItemName());
    }
  }

  static class IntegerAssignment extends Assignment {

    private ItemSVR_INT32 lhs;
    private final Adaptor rhs;

    IntegerAssignment(ItemSVR_INT32 lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      Adaptor rhsAdaptor = rhs.getAdaptorValue(dtls);
      int assignValue;
      // The evaluated value's own interface decides the conversion. An int is taken as is. A long
      // is narrowed by keeping its low 32 bits. Any other value is read as a double and truncated
      // toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
      if (rhsAdaptor instanceof Adaptor.IntegerAdaptor) {
        assignValue = ((Adaptor.IntegerAdaptor) rhsAdaptor).getIntegerValue(dtls);
      } else if (rhsAdaptor instanceof Adaptor.LongAdaptor) {
        assignValue = (int) ((Adaptor.LongAdaptor) rhsAdaptor).getLongValue(dtls);
      } else {
        assignValue = (int) ((Adaptor.DoubleAdaptor) rhsAdaptor).getDoubleValue(dtls);
      }
      lhs.setValue(assignValue);
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_INT32) dtls.getData().get(getDataItemName());
    }
  }

  static class LongAssignment extends Assignment {

    private ItemSVR_INT64 lhs;
    private final Adaptor rhs;

    /**
     * Builds a fresh 64-bit item from the 32-bit item's type. Only the name passed to super comes
     * from the given item, and fetchDataItem replaces this item on each run.
     */
    LongAssignment(ItemSVR_INT32 lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = new ItemSVR_INT64(lhs.getType());
      this.rhs = rhs;
    }

    LongAssignment(ItemSVR_INT64 lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      Adaptor rhsAdaptor = rhs.getAdaptorValue(dtls);
      long assignValue;
      // A long is copied exactly; any other value is read as a double and truncated toward zero,
      // so 2.5 stores 2.
      if (rhsAdaptor instanceof Adaptor.LongAdaptor) {
        assignValue = ((Adaptor.LongAdaptor) rhsAdaptor).getLongValue(dtls);
      } else {
        assignValue = (long) ((Adaptor.DoubleAdaptor) rhsAdaptor).getDoubleValue(dtls);
      }
      lhs.setValue(assignValue);
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_INT64) dtls.getData().get(getDataItemName());
    }
  }

  static class DoubleAssignment extends Assignment {

    private ItemSVR_DOUBLE lhs;
    private final Adaptor rhs;

    DoubleAssignment(ItemSVR_DOUBLE lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      lhs.setValue(((Adaptor.DoubleAdaptor) rhs.getAdaptorValue(dtls))
          .getDoubleValue(dtls));
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_DOUBLE) dtls.getData().get(getDataItemName());
    }
  }

  static class MoneyAssignment extends Assignment {

    private ItemSVR_MONEY lhs;
    private final Adaptor rhs;

    MoneyAssignment(ItemSVR_MONEY lhs, Adaptor rhs) {
      super(lhs);
      this.lhs = lhs;
      this.rhs = rhs;
    }

    public Adaptor getAdaptorValue(RulesParameters dtls)
        throws AppException, InformationalException {
      fetchDataItem(dtls);
      // Money is written from the raw double value, with no rounding at this step.
      lhs.setValue(((Adaptor.DoubleAdaptor) rhs.getAdaptorValue(dtls))
          .getDoubleValue(dtls));
      return AdaptorFactory.getBooleanAdaptor(true);
    }

    private void fetchDataItem(RulesParameters dtls) {
      lhs = (ItemSVR_MONEY) dtls.getData().get(getDataItemName());
    }
  }

}
