/*
 * Presents a named string rules item as a string adaptor, resolving the item by qualified name
 * from the parameters' data on each read and caching it in dataItem. equals compares string
 * contents with another string adaptor.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_STRING;
import norvora.util.rules.RulesParameters;

/**
 *
 * Adaptor for ItemSVR_STRING based rules item objects.
 *
 */
final class ItemStringAdaptor extends ItemBaseAdaptor
  implements Adaptor.StringAdaptor {

  private ItemSVR_STRING dataItem;

  private final String dataItemName;

  ItemStringAdaptor(ItemSVR_STRING item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  public String getStringValue(RulesParameters dtls) throws AppException,
    InformationalException {

    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    fetchDataItem(dtls);
    return new ItemStringAdaptor(dataItem);
  }

  private void fetchDataItem(RulesParameters dtls) {
    dataItem = (ItemSVR_STRING) dtls.getData().get(dataItemName);
  }

  public boolean equals(Adaptor adaptor, RulesParameters rulesParameters) throws AppException, InformationalException {

    if (adaptor instanceof StringAdaptor) {
      // The argument is first turned into its adaptor value, then both strings are read with the
      // same parameters. String.equals is case-sensitive, and a null string on the argument side
      // throws NullPointerException.
      return (((StringAdaptor) adaptor.getAdaptorValue(rulesParameters)).getStringValue(rulesParameters).equals(getStringValue(rulesParameters)));
    }
        // An argument that is not a StringAdaptor gives false rather than an exception.
        return false;
  }
  public String getDataItemName() {
    return dataItemName;
  }

}
