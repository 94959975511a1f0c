/*
 * Presents a named double rules item as a double adaptor. getDoubleValue and getAdaptorValue
 * resolve the item by qualified name from the parameters' data and cache it in dataItem. compareTo
 * wraps the current value in a factory double adaptor and delegates to it, and getStringValue
 * formats the value from getDoubleValue.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_DOUBLE;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for ItemSVR_DOUBLE based rules objects.
 *
 *
 */
final class ItemDoubleAdaptor extends ItemBaseAdaptor
  implements Adaptor.DoubleAdaptor {

  private ItemSVR_DOUBLE dataItem;

  private final String dataItemName;

  ItemDoubleAdaptor(ItemSVR_DOUBLE item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  public double getDoubleValue(RulesParameters dtls) throws AppException,
    InformationalException {

    this.dataItem = (ItemSVR_DOUBLE) dtls.getData().get(this.dataItemName);
    return dataItem.getValue(dtls);
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    fetchDataItem(dtls);
    return new ItemDoubleAdaptor(dataItem);
  }

  private void fetchDataItem(RulesParameters dtls) {
    dataItem = (ItemSVR_DOUBLE) dtls.getData().get(dataItemName);
  }

  public int compareTo(Adaptor adaptor, RulesParameters dtls)
    throws AppException, InformationalException {
    // Any argument that is not a DoubleAdaptor reaches the throw below.
    if (adaptor instanceof DoubleAdaptor) {
      DoubleAdaptor doubleAdaptor = AdaptorFactory.getDoubleAdaptor(new Double(
        getDoubleValue(dtls)));

      return doubleAdaptor.compareTo(adaptor, dtls);

    }
    throw new IncompatibleOperandTypeException(
      "Was expecting a parameter of type DoubleAdaptor.");

  }

  public String getDataItemName() {
    return this.dataItemName;
  }

  public String getStringValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // Double.toString gives Java's shortest form, e.g. 2.0 becomes "2.0" and 1e7 becomes "1.0E7".
    return Double.toString(this.getDoubleValue(rulesParameters));
  }
}
