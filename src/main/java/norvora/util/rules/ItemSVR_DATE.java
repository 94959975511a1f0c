package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DateConversionException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.Locale;
import norvora.util.type.Date;

/**
 * Represents an individual rule data item, which in this case is a Date object.
 * It abstracts the internal representation of the value and has all the
 * characteristics and simple actions that such a data item has.
 *
 */
public final class ItemSVR_DATE extends ItemBase {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = -4263632986153057555L;

  /**
   * The current value of the data item.
   */
  private Date itemValue;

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
   *
   */
  public ItemSVR_DATE(final String name, final String description,
      final String type, final Loader loader, final String codeTable,
      final boolean visible, final boolean query, final ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  /**
   * Constructor where only the type is known at construction time.
   *
   * @param type type of item
   *
   */
  public ItemSVR_DATE(final String type) {

    super(type);
  }

  /**
   * Implementation of abstract <code>setStringValue</code> method for Date.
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
   * Implementation of abstract <code>setStringValue</code> method for Date.
   * Overwrites the internal value with the passed in value.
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

    Date dateValue;
    try {
      // Conversion failures become an unchecked AppRuntimeException, and the cause is not kept.
      dateValue = Date.getDate(in);
    } catch (final DateConversionException e) {
      throw new AppRuntimeException(INFRASTRUCTURE.RUN_ID_DATE_CONVERSION);
    }

    // Compared before itemValue is replaced, and the comparison works when itemValue is still
    // null.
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

    // Throws NullPointerException after reset or before any value is set; the output uses a fixed
    // pattern, e.g. "20240131T000000".
    return Locale.getFormattedDateTime(itemValue.getDateTime(),
        "yyyyMMdd'T'HHmmss");
  }

  /**
   * Returns underlying Date value.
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
  public Date getValue(final RulesParameters dtls) throws AppException,
    InformationalException {

    // retrieve may load the value before it is read.
    retrieve(dtls);
    traceValueRetrieved();
    return itemValue;
  }

  /**
   * Reset the internal value to <code>NULL</code>
   */
  @Override
  public void resetItemValue() {

    checkFinalValue();
    // After reset, getStringValueNoLoad fails until a value is set again.
    itemValue = null;
  }

  /**
   * Returns underlying Date value, without loading the item if it is not
   * available.
   *
   * @return The item value.
   */
  public Date getValueNoLoad() {

    return itemValue;
  }

  /**
   * Sets the value of the data item given an Date value.
   *
   * @param value new value for item.
   */
  public void setValue(final Date value) {

    // A null value throws here because equals is called on the argument.
    setValuePreProcessing(value.equals(itemValue));
    itemValue = value;
    setValuePostProcessing();
  }

}
