package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DateConversionException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.Locale;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * This class represents a Date Time data item.
 *
 */
public final class ItemSVR_DATETIME extends ItemBase {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = -3818756118202162653L;

  /**
   * Underlying DateTime value.
   */
  private DateTime itemValue;

  /**
   * This method is called from auto-generated code to create and fill a new
   * Dtls.
   *
   * @param name name of item
   * @param description description of item
   * @param type type of item
   * @param loader Loader object for lazy loading to use.
   * @param codeTable The code table name
   * @param visible Determines if Item can be returned
   * @param query Determines if Item can be queried
   * @param parent The parent ItemGroup for the Item
   */
  public ItemSVR_DATETIME(final String name, final String description,
      final String type, final Loader loader, final String codeTable,
      final boolean visible, final boolean query, final ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  /**
   * Constructor where only the type is known at construction time.
   *
   * @param type type of item
   */
  public ItemSVR_DATETIME(final String type) {

    super(type);
  }

  /**
   * Implementation of abstract <code>resetItemValue</code> method for DateTime.
   * Resets itemValue to default.
   */
  @Override
  public void resetItemValue() {

    checkFinalValue();
    itemValue = null;
  }

  /**
   * Sets the value with datatype DateTime
   *
   * @param dtls The parameters used to execute the current rule set.
   * @param in The current string value.
   *
   * @throws AppException          Application exception thrown during business
   *                                processing.
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  @Override
  public void setStringValue(final RulesParameters dtls, final String in)
    throws AppException, InformationalException {

    setStringValue(in);
    addEvidenceItem(dtls);
  }

  /**
   * Sets the current string value
   *
   * @param in The current string value.
   *
   * @throws AppException          Application exception thrown during business
   *                                processing.
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  @Override
  public void setStringValue(final String in) throws AppException,
    InformationalException {

    DateTime dateValue;
    try {
      // Unparseable text becomes AppRuntimeException without the original cause.
      dateValue = DateTime.getDateTime(in);
    } catch (final DateConversionException e) {
      throw new AppRuntimeException(
        INFRASTRUCTURE.RUN_ID_DATETIME_CONVERSION);
    }

    // Compared before the assignment so an unchanged value is detected.
    setValuePreProcessing(dateValue.equals(itemValue));
    setMissing(false);
    this.itemValue = dateValue;
  }

  /**
   * Implementation of the abstract method to return the string value of the
   * item
   *
   * @return The string value of the item.
   */
  @Override
  public String getStringValueNoLoad() {

    // Fixed compact pattern, e.g. "20240131T154500"; throws NullPointerException when itemValue is
    // null.
    return Locale.getFormattedDateTime(itemValue, "yyyyMMdd'T'HHmmss");
  }

  /**
   * Returns underlying DateTime value.
   *
   * @param dtls rules parameters object
   *
   * @return The item value.
   *
   * @throws AppException          Application exception thrown during business
   *                                processing.
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  public DateTime getValue(final RulesParameters dtls) throws AppException,
    InformationalException {

    // retrieve may load the value before it is read.
    retrieve(dtls);
    traceValueRetrieved();
    return itemValue;
  }

  /**
   * Returns underlying DateTime value, without loading the item if it is not
   * available.
   *
   * @return The DateTime value.
   */
  public DateTime getValueNoLoad() {

    return itemValue;
  }

  /**
   * Sets underlying DateTime value.
   *
   * @param value The DateTime value.
   */
  public void setValue(final DateTime value) {

    // A null value throws NullPointerException here.
    setValuePreProcessing(value.equals(itemValue));
    itemValue = value;
    setValuePostProcessing();
  }

  /**
   * Sets underlying DateTime value.
   *
   * @param value The date value.
   */
  public void setValue(final Date value) {

    // The date is stored as its DateTime form, both for the comparison and for the stored value.
    setValuePreProcessing(value.getDateTime().equals(itemValue));
    itemValue = value.getDateTime();
    setValuePostProcessing();
  }

}
