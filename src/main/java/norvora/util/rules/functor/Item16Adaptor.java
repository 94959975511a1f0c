/*
 * Exposes a 16-bit integer data item to the rules engine as an integer adaptor. Only the item's
 * qualified name is kept from construction. Every value accessor first re-reads the item by that
 * name from the data pool of the rules parameters it is given, then reads its value, so results
 * always follow the pool passed on that call. Comparison widens this value to an integer, long or
 * double adaptor that matches the other operand and delegates to that adaptor's compareTo.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_INT16;
import norvora.util.rules.RulesParameters;

/**
 * Short item adaptor.
 */
final class Item16Adaptor extends ItemBaseAdaptor implements
  Adaptor.IntegerAdaptor {

  /**
   * Stays null until a fetch runs, and getItemBase returns whatever the last accessor call stored
   * here, so a value method or getAdaptorValue must be called first.
   */
  private ItemSVR_INT16 dataItem;

  private final String dataItemName;

  Item16Adaptor(ItemSVR_INT16 item) {

    dataItemName = item.getQualifiedName();
  }

  @Override
  public ItemBase getItemBase() {
    return dataItem;
  }

  @Override
  public Adaptor getAdaptorValue(RulesParameters dtls) {

    /*
     * Fetch the current data item from the data pool and build a new adaptor
     * from it.
     */
    fetchDataItem(dtls);
    // The new adaptor keeps only the fetched item's qualified name, which is the same name as this
    // one, so it holds no snapshot of the value.
    return new Item16Adaptor(dataItem);
  }

  @Override
  public String getStringValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);
    return Short.valueOf(dataItem.getValue(dtls)).toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getDoubleValue(RulesParameters dtls) throws AppException,
  InformationalException {

    fetchDataItem(dtls);
    // The short widens to double, int or long without loss; for example, -32768 stays -32768 in
    // every accessor.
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

  @Override
  public int compareTo(Adaptor adaptor, RulesParameters dtls)
  throws AppException, InformationalException {

    // The first matching interface wins, so an operand that implements several of these is
    // compared at the narrowest type listed, starting with int.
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
        "Was expecting an adaptor compatible for comparison with an Item16Adaptor");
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

    // If the pool holds another item type under this name, the cast throws ClassCastException; if
    // the lookup returns null, dataItem becomes null.
    dataItem = (ItemSVR_INT16) dtls.getData().get(dataItemName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataItemName() {
    return dataItemName;
  }

}
