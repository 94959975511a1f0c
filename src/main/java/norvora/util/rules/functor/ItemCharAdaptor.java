/*
 * Presents a named character rules item as a character adaptor, keeping only the qualified name
 * and reading the item again from the parameters' data on each call.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_CHAR;
import norvora.util.rules.RulesParameters;

/**
 * Adaptor for ItemSVR_CHAR based classes.
 *
 */
final class ItemCharAdaptor extends ItemBaseAdaptor
  implements Adaptor.CharacterAdaptor {

  private ItemSVR_CHAR dataItem;

  private final String dataItemName;

  ItemCharAdaptor(ItemSVR_CHAR item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  public char getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    this.dataItem = (ItemSVR_CHAR) dtls.getData().get(this.dataItemName);
    return dataItem.getValue(dtls);
  }

  @Override
  public String getStringValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    // getValue on the next line repeats this lookup, so the item it resolves is the one whose
    // value is used.
    this.dataItem = (ItemSVR_CHAR) rulesParameters.getData().get(
      this.dataItemName);

    // Character.toString gives a one-character string, e.g. 'A' becomes "A".
    return (Character.toString(this.getValue(rulesParameters)));
  }

  @Override
  public Adaptor getAdaptorValue(RulesParameters dtls) {
    this.dataItem = (ItemSVR_CHAR) dtls.getData().get(this.dataItemName);
    // The new adaptor again keeps only the item's name, so it resolves the item on each call just
    // as this one does.
    return new ItemCharAdaptor(dataItem);
  }
  public String getDataItemName() {
    return dataItemName;
  }

}
