/*
 * Wraps a named eight-bit integer rules item so rule expressions can read it as an int, long,
 * double or string and compare it with other numeric adaptors. Only the item's qualified name is
 * kept at construction. Each value method first looks the item up again by that name in the data
 * of the given RulesParameters, caches it in dataItem, then reads its value. Comparisons widen
 * this value into a factory-built integer, long or double adaptor and delegate to it.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_INT8;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for ItemSVR_INT8 based classes.
 *
 *
 */
final class Item8Adaptor extends ItemBaseAdaptor
  implements Adaptor.IntegerAdaptor {

  /**
   * Last item found by fetchDataItem; it stays null until a value method or getAdaptorValue has
   * run, so what getItemBase returns depends on call order.
   */
  private ItemSVR_INT8 dataItem;

  private final String dataItemName;

  /**
   * Only the name is taken and the passed item is not stored, so values always come from the data
   * of the parameters given to each call.
   */
  Item8Adaptor(ItemSVR_INT8 item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  public double getDoubleValue(RulesParameters dtls) throws AppException,
    InformationalException {

    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    fetchDataItem(dtls);
    return new Item8Adaptor(dataItem);
  }

  public String getStringValue(RulesParameters dtls) throws AppException,
    InformationalException {

    fetchDataItem(dtls);
    // The value is boxed as a Byte, so the text is its decimal form, e.g. -5 gives "-5".
    return (Byte.valueOf(dataItem.getValue(dtls))).toString();
  }

  public int compareTo(Adaptor adaptor, RulesParameters dtls)
    throws AppException, InformationalException {

    // Branch order matters: an argument that is an IntegerAdaptor is matched here first, even if
    // it also implements the long or double types.
    if (adaptor instanceof IntegerAdaptor) {
      IntegerAdaptor integerAdaptor = AdaptorFactory
        .getIntegerAdaptor(getIntegerValue(dtls));
      return integerAdaptor.compareTo(adaptor, dtls);

    } else if (adaptor instanceof LongAdaptor) {
      LongAdaptor longAdaptor = AdaptorFactory.getLongAdaptor(getLongValue(dtls));
      return longAdaptor.compareTo(adaptor, dtls);
    } else if (adaptor instanceof DoubleAdaptor) {
      DoubleAdaptor doubleAdaptor = AdaptorFactory.getDoubleAdaptor(new Double(
        getDoubleValue(dtls)));
      return doubleAdaptor.compareTo(adaptor, dtls);
    } else
      throw new IncompatibleOperandTypeException(
        "Was expecting an adaptor compatible for comparison with an Item8Adaptor");
  }

  public int getIntegerValue(RulesParameters dtls) throws AppException,
    InformationalException {
    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  public long getLongValue(RulesParameters dtls) throws AppException,
    InformationalException {
    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  private void fetchDataItem(RulesParameters dtls) {
    // The cast throws ClassCastException if the name maps to an item of another type.
    dataItem = (ItemSVR_INT8) dtls.getData().get(dataItemName);
  }

  public String getDataItemName() {
    return dataItemName;
  }

}
