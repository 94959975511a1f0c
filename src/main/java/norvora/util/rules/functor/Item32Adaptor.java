/*
 * Adapts a 32-bit integer data item for the rules engine. The adaptor stores just the item's
 * qualified name. Each getter and getAdaptorValue look the item up again in the data pool of the
 * supplied rules parameters, store it in dataItem, and then read it, so two calls with different
 * parameters can see different items. compareTo converts this value into an int, long or double
 * adaptor chosen by the other operand's type and lets that adaptor do the comparison.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_INT32;
import norvora.util.rules.RulesParameters;

/**
 * Item adaptor for 32 bit integers dataitems.
 */
class Item32Adaptor extends ItemBaseAdaptor implements Adaptor.IntegerAdaptor {

  // ___________________________________________________________________________
  /**
   * DataItem to which this adaptor corresponds.
   */
  private ItemSVR_INT32 dataItem;

  /**
   * The lookup key into the data pool; it is fixed at construction, while the item itself is
   * resolved on every call.
   */
  private final String dataItemName;

  Item32Adaptor(ItemSVR_INT32 item) {

    dataItemName = item.getQualifiedName();
  }

  @Override
  public ItemBase getItemBase() {
    // Returns the item stored by the most recent fetch, or null if no accessor or getAdaptorValue
    // call has run on this instance yet.
    return dataItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getStringValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);

    return Integer.valueOf(dataItem.getValue(dtls)).toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getDoubleValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);

    // Widening an int to double or long is exact; for example, 2147483647 reads as 2147483647.0 in
    // getDoubleValue.
    return dataItem.getValue(dtls);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIntegerValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);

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
    // The copy shares only the qualified name, so it resolves its item again from whichever rules
    // parameters its own callers later pass.
    return new Item32Adaptor(dataItem);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Adaptor adaptor, RulesParameters dtls)
  throws AppException, InformationalException {

    // The branches are tried in order, so an operand that is both an IntegerAdaptor and a
    // LongAdaptor is compared as an int.
    if (adaptor instanceof IntegerAdaptor) {
      IntegerAdaptor integerAdaptor = AdaptorFactory.getIntegerAdaptor(Integer
        .valueOf(this.getIntegerValue(dtls)));
      return integerAdaptor.compareTo(adaptor, dtls);
    } else if (adaptor instanceof LongAdaptor) {
      LongAdaptor longAdaptor = AdaptorFactory.getLongAdaptor(Long
        .valueOf(this.getLongValue(dtls)));
      return longAdaptor.compareTo(adaptor, dtls);
    } else if (adaptor instanceof DoubleAdaptor) {
      DoubleAdaptor doubleAdaptor = AdaptorFactory
        .getDoubleAdaptor(new Double(getDoubleValue(dtls)));
      return doubleAdaptor.compareTo(adaptor, dtls);
    } else {
      throw new IncompatibleOperandTypeException(
        "Was expecting an adaptor compatible for comparison with an Item32Adaptor ");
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

    // Overwrites dataItem on each call; the cast fails with ClassCastException when the pool maps
    // this name to another item type.
    dataItem = (ItemSVR_INT32) dtls.getData().get(dataItemName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataItemName() {
    return dataItemName;
  }
}
