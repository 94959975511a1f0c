package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * DataItem model for Float
 *
 */
public final class ItemSVR_FLOAT extends ItemBase {
  /**
   * Fixed serialization identity; changing it breaks deserialization of stored instances.
   */
  private static final long serialVersionUID = -7599422095033329211L;

  private float itemValue;


  /**
   * Creates an object for single valued float data items.
   * 
   * @param name
   *          the name of the dataItem
   * @param description
   *          the description of the dataItem
   * @param type
   *          the type of the dataItem
   * @param loader
   *          the dataItem loader
   * @param codeTable
   *          the code table name
   * @param visible
   *          used to control editing of the item value
   * @param query
   *          use for `query by eamples` selection of instances
   * @param parent
   *          the dataItem group to which this dataItem belongs
   */
  public ItemSVR_FLOAT(String name, String description, String type,
    Loader loader, String codeTable, boolean visible, boolean query,
    ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);

  }

  public ItemSVR_FLOAT(String type) {

    super(type);
  }

  public void resetItemValue() {

    checkFinalValue();

    // Reset uses zero because a primitive float cannot hold an absent value.
    itemValue = 0.0f;

  }

  public void setStringValue(RulesParameters dtls, String in)
    throws AppException, InformationalException, NumberFormatException {

    // The value is stored before the evidence item is added, so a failed parse records no
    // evidence.
    setStringValue(in);

    addEvidenceItem(dtls);

  }

  @Override
  public void setStringValue(String fltStr) throws AppException,
    InformationalException {

    try {

      // Parsing expects English number format regardless of the server locale.
      final float floatVal = FixedNumericFormatConversion
        .convertEnglishFormatToFloat(fltStr);

      // Float equality is exact; values that differ only in the last bit count as a change.
      setValuePreProcessing((floatVal == itemValue) ? true : false);

      setMissing(false);

      // Assigned only after a successful parse, so a bad string keeps the old value.
      itemValue = floatVal;

    } catch (final NumberFormatException nfe) {
      // NumberFormatException is wrapped as an unchecked application error with the input as its
      // argument, despite being declared in the throws clause above.
      final AppRuntimeException are = new AppRuntimeException(
        INFRASTRUCTURE.RUN_ID_NUMBER_CONVERSION);
      final AppException e = are.getAppException();

      e.arg(fltStr);

      throw are;
    }

  }

  /**
   * Insures that the value can be returned as a String for use in filters,
   * selection conditions, etc of rule runs.
   * 
   * @return String representation of the value
   */
  @Override
  public String getStringValueNoLoad() {

    // English grouping and decimal marks are used so filter strings compare consistently across
    // locales.
    final NumberFormat nf = NumberFormat
      .getNumberInstance(java.util.Locale.ENGLISH);

    return nf.format(itemValue);

  }

  /**
   * Results the value of the dataItem. The dataItem must be retrieved
   * successfully. If a value is not found and no error is reported by the
   * loader, an AppException is reported.
   * 
   * <br>
   * Note that the value may be changed in the data item body. Consequently the
   * value is not frozen.
   * 
   * @return DataItem value reported as a float
   * @throws AppException
   *           if the item has not been loaded successfully or was subject to an
   *           application error during the loading process
   */

  public float getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    retrieve(dtls);

    traceValueRetrieved();

    return itemValue;
  }

  /**
   * Results the value of the dataItem. The loader will not necessarily be
   * called. This method can be used to avoid expensive calling to the loader
   * although its use depends on the programmer knowing what is retrieved.
   * 
   * <br>
   * Note that the value may be changed in the data item body. Consequently the
   * value is not frozen.
   * 
   * @return DataItem value reported as an float
   * 
   */

  public float getValueNoLoad() {
    return itemValue;
  }

  /**
   * Sets the value of the dataItem.
   * <p>
   * A missing flag is reset and the changeFlag has a value from the comparison.
   * The retrievalFlag has the value set to true.
   * 
   * @param value
   *          DataItem value reported as an float
   * 
   */

  public void setValue(final float value) {

    // True is passed when the value is unchanged, telling the base class no change occurred.
    setValuePreProcessing((value == itemValue) ? true : false);

    itemValue = value;

    setValuePostProcessing();
  }

}
