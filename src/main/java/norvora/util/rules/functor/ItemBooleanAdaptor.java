/*
 * Presents a named boolean rules item as a boolean adaptor. The constructor keeps only the item's
 * qualified name. getValue and getAdaptorValue look the item up again in the parameters' data on
 * each call and cache it in dataItem, which getItemBase returns. equals and getStringValue both
 * build on getValue.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_BOOLEAN;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for ItemSVR_BOOLEAN based classes.
 *
 *
 */
final class ItemBooleanAdaptor extends ItemBaseAdaptor
  implements Adaptor.BooleanAdaptor {

  private ItemSVR_BOOLEAN dataItem;

  private final String dataItemName;

  ItemBooleanAdaptor(ItemSVR_BOOLEAN item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  public boolean getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  private void fetchDataItem(RulesParameters dtls) {
    dataItem = (ItemSVR_BOOLEAN) dtls.getData().get(dataItemName);
  }

  public String getDataItemName() {
    return dataItemName;
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    fetchDataItem(dtls);
    return new ItemBooleanAdaptor(dataItem);
  }

  public boolean equals(Adaptor adaptor, RulesParameters dtls)
    throws AppException, InformationalException {
    // An argument that is not a BooleanAdaptor yields false rather than an exception, unlike
    // VarBooleanAdaptor.equals.
    if (adaptor instanceof BooleanAdaptor) {
      // Both sides are read with the same parameters, so the two values come from the same data
      // set.
      return ((BooleanAdaptor) adaptor).getValue(dtls) == this.getValue(dtls);
    }
    return false;
  }

  public String getStringValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    return (Boolean.toString(this.getValue(rulesParameters)));
  }

}
