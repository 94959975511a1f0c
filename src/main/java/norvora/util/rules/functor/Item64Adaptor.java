/*
 * Adapts a 64-bit integer data item as a long adaptor for the rules engine. Construction keeps
 * only the qualified name. Each accessor re-fetches the item from the data pool of the rules
 * parameters passed in, caches it in dataItem and reads its value. compareTo wraps this value as a
 * long or double adaptor, depending on the other operand, and delegates the comparison to it.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_INT64;
import norvora.util.rules.RulesParameters;

/**
 * Long item adapter.
 *
 *
 */
final class Item64Adaptor extends ItemBaseAdaptor implements
  Adaptor.LongAdaptor {

  private ItemSVR_INT64 dataItem;

  private final String dataItemName;

  Item64Adaptor(ItemSVR_INT64 item) {

    dataItemName = item.getQualifiedName();
  }

  @Override
  public ItemBase getItemBase() {
    // Holds the item from the last fetch and is null before any accessor or getAdaptorValue call
    // on this instance.
    return dataItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getDoubleValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);
    // A long whose magnitude is above 2^53 may lose precision when widened to double; for example,
    // 2^53 + 1 becomes 2^53.
    return dataItem.getValue(dtls);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getLongValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Adaptor getAdaptorValue(RulesParameters dtls) {

    /*
     * Fetch the current data item from the data pool and build a new adaptor
     * from it.
     */
    fetchDataItem(dtls);
    // The returned adaptor carries only the same qualified name, so it does not freeze the current
    // value.
    return new Item64Adaptor(dataItem);
  }

  @Override
  public String getStringValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);
    return Long.valueOf(dataItem.getValue(dtls)).toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Adaptor adaptor, RulesParameters dtls)
  throws AppException, InformationalException {

    // An operand that is only an IntegerAdaptor matches neither branch and reaches the exception;
    // one that is also a LongAdaptor or DoubleAdaptor is compared as a long or a double.
    if (adaptor instanceof LongAdaptor) {
      LongAdaptor longAdaptor = AdaptorFactory.getLongAdaptor(Long
        .valueOf(this.getLongValue(dtls)));
      return longAdaptor.compareTo(adaptor, dtls);
    } else if (adaptor instanceof DoubleAdaptor) {
      DoubleAdaptor doubleAdaptor = AdaptorFactory
        .getDoubleAdaptor(new Double(getDoubleValue(dtls)));
      return doubleAdaptor.compareTo(adaptor, dtls);
    } else {
      throw new IncompatibleOperandTypeException(
        "Was expecting an adaptor compatible for comparison with an Item64Adaptor.");
    }
  }

  // ___________________________________________________________________________
  /**
   * Fetches the correct data item from the rules parameters and sets the field
   * {@link #dataItem} to point at it.
   *
   * @param dtls Rules Parameters
   */
  private void fetchDataItem(RulesParameters dtls) {

    // The cast throws ClassCastException if another item type sits under this name, and a null
    // lookup result leaves dataItem null.
    dataItem = (ItemSVR_INT64) dtls.getData().get(dataItemName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataItemName() {
    return dataItemName;
  }
}
