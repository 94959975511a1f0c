package norvora.util.rules.functor;

import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_BOOLEAN;
import norvora.util.rules.ItemSVR_CHAR;
import norvora.util.rules.ItemSVR_DATE;
import norvora.util.rules.ItemSVR_DATETIME;
import norvora.util.rules.ItemSVR_DOUBLE;
import norvora.util.rules.ItemSVR_INT16;
import norvora.util.rules.ItemSVR_INT32;
import norvora.util.rules.ItemSVR_INT64;
import norvora.util.rules.ItemSVR_INT8;
import norvora.util.rules.ItemSVR_MONEY;
import norvora.util.rules.ItemSVR_STRING;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

/**
 * Adapts different data representations (data items and values) into the
 * consistent Adaptor interfaces for subsequent manipulation.
 */
public final class AdaptorFactory {

  /**
   * Constructor
   */
  private AdaptorFactory() {

  }

  /*
   * Methods that adapt data item instances.
   */

  /**
   * Creates the adaptor matching the type of the data item.
   *
   * @param itemBase
   *          Data item to be adapted.
   *
   * @return an adapted data item instance, or null if the type is not
   *         supported.
   */
  public static Adaptor getAdaptor(ItemBase itemBase) {
    // Numeric types are tried first, so any int, long or double item gets a DoubleAdaptor before
    // the other type checks run.
    Adaptor result = getDoubleAdaptor(itemBase);

    if (result != null) {
      return result;
    } else if (itemBase instanceof ItemSVR_STRING) {
      return new ItemStringAdaptor((ItemSVR_STRING) itemBase);
    } else if (itemBase instanceof ItemSVR_BOOLEAN) {
      return new ItemBooleanAdaptor((ItemSVR_BOOLEAN) itemBase);
    } else if (itemBase instanceof ItemSVR_DATE) {
      return new ItemDateAdaptor((ItemSVR_DATE) itemBase);
    } else if (itemBase instanceof ItemSVR_DATETIME) {
      return new ItemDateTimeAdaptor((ItemSVR_DATETIME) itemBase);
    } else if (itemBase instanceof ItemSVR_CHAR) {
      return new ItemCharAdaptor((ItemSVR_CHAR) itemBase);
    } else if (itemBase instanceof ItemSVR_MONEY) {
      // Money items are not numeric adaptors in the chain above, so they reach this branch.
      return new ItemMoneyAdaptor((ItemSVR_MONEY) itemBase);
    }

    return null;
  }

  /**
   * Creates a double adaptor for an integer, long or double data item.
   *
   * @param itemBase
   *          Data item to be adapted.
   *
   * @return an adapted data item instance, or null if the type is not
   *         supported.
   */
  public static Adaptor.DoubleAdaptor getDoubleAdaptor(ItemBase itemBase) {
    // Integer and long items are tried before double, so they keep their narrower adaptor, which
    // still is a DoubleAdaptor.
    Adaptor.DoubleAdaptor da = getLongAdaptor(itemBase);

    if (da != null) {
      return da;
    } else if (itemBase instanceof ItemSVR_DOUBLE) {
      return new ItemDoubleAdaptor((ItemSVR_DOUBLE) itemBase);
    }

    return null;
  }

  /**
   * Creates a money adaptor for a money data item.
   *
   * @param itemBase
   *          Data item to be adapted.
   *
   * @return an adapted data item instance, or null if the item is not a money
   *         item.
   */
  public static Adaptor.MoneyAdaptor getMoneyAdaptor(ItemBase itemBase) {
    if (itemBase instanceof ItemSVR_MONEY) {
      return new ItemMoneyAdaptor((ItemSVR_MONEY) itemBase);
    }

    return null;
  }

  /**
   * Creates a long adaptor for an integer or long data item.
   *
   * @param itemBase
   *          Data item to be adapted.
   *
   * @return an adapted data item instance, or null if the type is not
   *         supported.
   */
  public static Adaptor.LongAdaptor getLongAdaptor(ItemBase itemBase) {
    // 8, 16 and 32 bit items are tried before 64 bit.
    Adaptor.LongAdaptor da = getIntegerAdaptor(itemBase);

    if (da != null) {
      return da;
    } else if (itemBase instanceof ItemSVR_INT64) {
      return new Item64Adaptor((ItemSVR_INT64) itemBase);
    }

    return null;
  }

  /**
   * Creates an adaptor for an 8, 16 or 32 bit integer data item.
   *
   * @param itemBase
   *          Data item to be adapted.
   *
   * @return an adapted data item instance, or null if the type is not
   *         supported.
   */
  public static Adaptor.LongAdaptor getIntegerAdaptor(ItemBase itemBase) {

    // An item matching none of the three types returns null, so callers fall through to wider
    // types.
    if (itemBase instanceof ItemSVR_INT8) {
      return new Item8Adaptor((ItemSVR_INT8) itemBase);
    }

    else if (itemBase instanceof ItemSVR_INT16) {
      return new Item16Adaptor((ItemSVR_INT16) itemBase);
    }

    else if (itemBase instanceof ItemSVR_INT32) {
      return new Item32Adaptor((ItemSVR_INT32) itemBase);
    }

    else
      return null;
  }

  /*
   * Methods that adapt values.
   */

  /**
   * Adapts a date expression/operand into an Adaptor.
   *
   * @param date
   *          instance of date to be evaluated.
   *
   * @return the adapted date instance.
   */
  public static Adaptor.DateAdaptor getDateAdaptor(Date date) {
    return new VarDateAdaptor(date);
  }

  /**
   * Adapts a date/time expression/operand into an Adaptor.
   *
   * @param dateTime
   *          instance of date/time to be evaluated.
   *
   * @return the adapted date/time instance.
   */
  public static Adaptor.DateTimeAdaptor getDateTimeAdaptor(DateTime dateTime) {
    return new VarDateTimeAdaptor(dateTime);
  }

  /**
   * Adapts a double expression/operand into an Adaptor.
   *
   * @param data
   *          instance of number to be evaluated.
   *
   * @return the adapted number instance.
   */
  public static Adaptor.DoubleAdaptor getDoubleAdaptor(Number data) {
    // Any Number becomes a double. A long above 2^53 can lose precision, for example 2^53 + 1
    // becomes 2^53.
    return new VarDoubleAdaptor(data.doubleValue());
  }

  /**
   * Adapts a money expression/operand into an Adaptor.
   *
   * @param data
   *          instance of money to be evaluated.
   *
   * @return the adapted money instance.
   */
  public static Adaptor.MoneyAdaptor getMoneyAdaptor(Money data) {
    return new VarMoneyAdaptor(data);
  }

  /**
   * Adapts an integer expression/operand into an Adaptor.
   *
   * @param data
   *          instance of int to be evaluated.
   *
   * @return the adapted int instance.
   */
  public static Adaptor.IntegerAdaptor getIntegerAdaptor(Integer data) {
    return new VarIntegerAdaptor(data);
  }

  /**
   * Adapts a long expression/operand into an Adaptor.
   *
   * @param data
   *          instance of long to be evaluated.
   *
   * @return the adapted long instance.
   */
  public static Adaptor.LongAdaptor getLongAdaptor(Long data) {
    return new VarLongAdaptor(data);
  }

  /**
   * Adapts a string to a StringAdaptor.
   *
   * @param data
   *          string to be adapted.
   *
   * @return the adapted string.
   */
  public static Adaptor.StringAdaptor getStringAdaptor(String data) {
    return new VarStringAdaptor(data);
  }

  /**
   * Adapts a boolean to a BooleanAdaptor.
   *
   * @param data
   *          boolean to be adapted.
   *
   * @return the adapted boolean.
   */
  public static Adaptor.BooleanAdaptor getBooleanAdaptor(Boolean data) {
    return new VarBooleanAdaptor(data);
  }

}
