package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemSVR_DATETIME;
import norvora.util.rules.RulesParameters;
import norvora.util.type.DateTime;

/**
 * Adaptor for a class derived from ItemSVR_DATETIME.
 *
 *
 */
final class ItemDateTimeAdaptor extends ItemBaseAdaptor
  implements Adaptor.DateTimeAdaptor {

  /**
   * Null until a value method has run; getItemBase returns whatever the last fetch found.
   */
  private ItemSVR_DATETIME dataItem;

  private final String dataItemName;

  ItemDateTimeAdaptor(ItemSVR_DATETIME item) {
    this.dataItemName = item.getQualifiedName();

  }

  public ItemBase getItemBase() {
    return this.dataItem;
  }

  private void fetchDataItem(RulesParameters dtls) {
    dataItem = (ItemSVR_DATETIME) dtls.getData().get(dataItemName);

  }

  public DateTime getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    fetchDataItem(dtls);
    return dataItem.getValue(dtls);
  }

  public DateTime getDateTime(RulesParameters dtls) throws AppException,
    InformationalException {

    return getValue(dtls);
  }

  public Adaptor getAdaptorValue(RulesParameters dtls)
    throws AppException, InformationalException {

    fetchDataItem(dtls);
    // The new adaptor stores only the item's name and looks it up again later.
    return new ItemDateTimeAdaptor(dataItem);
  }

  public int compareTo(Adaptor adaptor, RulesParameters dtls)
    throws AppException, InformationalException {

    // Both date and date-time adaptors expose getDateTime, so either can be compared.
    if (adaptor instanceof DateTimeAdaptor) {
      DateTime dateTimeParam = ((DateTimeAdaptor) adaptor).getDateTime(dtls);
      return getValue(dtls).compareTo(dateTimeParam);
    }

    throw new IncompatibleOperandTypeException(
      "Was expecting a parameter of type DateTimeAdaptor.");
  }
  /**
   * Adds the given number of days to the date time value of the data item.
   *
   * @param noOfDays
   *            Number of days to add
   *
   * @param rulesParameters
   *            rules parameters holding the data item
   *
   * @throws AppException
   *           generic applications exception
   *
   * @throws InformationalException
   *            generated if there are errors in the parameters
   */
  public void addDays(int noOfDays, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // Each day is added as 24 hours, for example 3 days becomes addTime(72, 0, 0). getDateTime
    // fetches the item before it is written.
    DateTime newValue =
      getDateTime(rulesParameters).addTime(noOfDays * 24, 0, 0);
    dataItem.setValue(newValue);
  }

  public String getStringValue(RulesParameters rulesParameters)
    throws AppException, InformationalException {
    return this.getValue(rulesParameters).toString();
  }

  public String getDataItemName() {
    return this.dataItemName;
  }

}
