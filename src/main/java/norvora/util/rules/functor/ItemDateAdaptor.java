/*
 * Presents a named date rules item as a date adaptor that can also be compared as a date-time and
 * shifted by days. Each read looks the item up by its qualified name in the parameters' data and
 * caches it in dataItem. getDateTime, getStringValue, getAdaptorValue, compareTo and addDays all
 * go through getValue.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_DATE;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * Adaptor for a class with getValue() method that returns a Date.
 *
 *
 */
final class ItemDateAdaptor extends ItemBaseAdaptor
  implements Adaptor.DateAdaptor {

  private ItemSVR_DATE dataItem;

  private final String dataItemName;

  ItemDateAdaptor(ItemSVR_DATE item) {
    this.dataItemName = item.getQualifiedName();
  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  public Date getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    this.dataItem = (ItemSVR_DATE) dtls.getData().get(this.dataItemName);
    return dataItem.getValue(dtls);
  }

  public DateTime getDateTime(RulesParameters dtls) throws AppException,
    InformationalException {
    return (this.getValue(dtls)).getDateTime();
  }

  public String getStringValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {

    return this.getValue(rulesParameters).toString();
  }

  public Adaptor getAdaptorValue(RulesParameters dtls)
    throws AppException, InformationalException {

    // Returns a factory-built adaptor over the current Date value rather than a new adaptor bound
    // to the item's name.
    return AdaptorFactory.getDateAdaptor(this.getValue(dtls));
  }

  public String getDataItemName() {
    return this.dataItemName;
  }

  public int compareTo(Adaptor adaptor, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // The cast throws ClassCastException for any argument that is not a DateTimeAdaptor. Both
    // sides are compared in date-time form, so the result follows DateTime.compareTo.
    DateTimeAdaptor dateTimeAdaptor = (DateTimeAdaptor) adaptor;
    DateTime value = this.getDateTime(rulesParameters);
    DateTime adaptorValue = dateTimeAdaptor.getDateTime(rulesParameters);
    return value.compareTo(adaptorValue);
  }

  public void addDays(int noOfDays, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // getValue runs first so that dataItem is refreshed before setValue writes the shifted date
    // back to that item.
    Date value = getValue(rulesParameters);
    dataItem.setValue(value.addDays(noOfDays));
  }

}
