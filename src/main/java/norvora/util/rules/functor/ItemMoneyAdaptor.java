/*
 * Presents a named money rules item both as a Money value and as a double. Each read resolves the
 * item by qualified name from the parameters' data and caches it in dataItem. getDoubleValue
 * unwraps the Money through its getValue. compareTo compares that double through a factory double
 * adaptor.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_MONEY;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Money;

/**
 * Adaptor for ItemSVR_MONEY based rules objects.
 *
 *
 */
final class ItemMoneyAdaptor extends ItemBaseAdaptor
  implements Adaptor.MoneyAdaptor {

  private ItemSVR_MONEY dataItem;

  private final String dataItemName;

  ItemMoneyAdaptor(ItemSVR_MONEY item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  /**
   * The double comes from Money.getValue, so numeric comparisons see only that amount.
   */
  public double getDoubleValue(RulesParameters dtls) throws AppException,
    InformationalException {

    this.dataItem = (ItemSVR_MONEY) dtls.getData().get(this.dataItemName);
    return dataItem.getValue(dtls).getValue();
  }

  public Money getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    this.dataItem = (ItemSVR_MONEY) dtls.getData().get(this.dataItemName);
    return dataItem.getValue(dtls);
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    fetchDataItem(dtls);
    return new ItemMoneyAdaptor(dataItem);
  }

  private void fetchDataItem(RulesParameters dtls) {
    dataItem = (ItemSVR_MONEY) dtls.getData().get(dataItemName);
  }

  public int compareTo(Adaptor adaptor, RulesParameters dtls)
    throws AppException, InformationalException {
    // DoubleAdaptor is the only argument type tested, so a MoneyAdaptor passes only if it is also
    // a DoubleAdaptor.
    if (adaptor instanceof DoubleAdaptor) {
      DoubleAdaptor doubleAdaptor = AdaptorFactory.getDoubleAdaptor(new Double(
        getDoubleValue(dtls)));

      return doubleAdaptor.compareTo(adaptor, dtls);

    }
    throw new IncompatibleOperandTypeException(
      "Was expecting a parameter of type MoneyAdaptor or DoubleAdaptor.");

  }

  public String getDataItemName() {
    return this.dataItemName;
  }

  public String getStringValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // The text comes from Money.toString on the current value, not from the double form.
    return this.getValue(rulesParameters).toString();
  }
}
