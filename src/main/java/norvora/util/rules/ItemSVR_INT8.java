package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;

/**
 * DataItem model for Byte
 *
 */
public final class ItemSVR_INT8 extends ItemBase {
  /**
   * Fixed serialization identity; altering it invalidates stored instances.
   */
  private static final long serialVersionUID = -3001020990406187373L;

  private byte itemValue;


  public ItemSVR_INT8(String name, String description, String type,
    Loader loader, String codeTable, boolean visible, boolean query,
    ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  public ItemSVR_INT8(String type) {

    super(type);
  }

  @Override
  public void resetItemValue() {

    checkFinalValue();

    // Zero is the reset value since a byte cannot be null.
    itemValue = 0;
  }

  @Override
  public void setStringValue(RulesParameters dtls, String in)
    throws AppException, InformationalException {

    setStringValue(in);

    addEvidenceItem(dtls);
  }

  @Override
  public void setStringValue(String in) throws AppException,
    InformationalException {

    try {

      // Only -128..127 parses; "200" falls into the conversion error rather than wrapping.
      final byte byteValue = Byte.valueOf(in).byteValue();

      // True means unchanged, so no change is flagged for the same number.
      setValuePreProcessing((byteValue == itemValue) ? true : false);

      setMissing(false);

      // Set only after parsing succeeds, so rejected input keeps the old value.
      itemValue = byteValue;

    } catch (final NumberFormatException nfe) {
      // The rejected text is passed as the message argument of the unchecked error.
      final AppRuntimeException are = new AppRuntimeException(
        INFRASTRUCTURE.RUN_ID_NUMBER_CONVERSION);
      final AppException e = are.getAppException();

      e.arg(in);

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
    return String.valueOf(itemValue);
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
   * @return DataItem value reported as an byte
   * 
   */
  public byte getValue(RulesParameters dtls) throws AppException,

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
   * @return DataItem value reported as an byte
   * 
   */

  public byte getValueNoLoad() {
    return itemValue;
  }

  /**
   * Sets the value of the dataItem.
   * <p>
   * A missing flag is reset and the changeFlag has a value from the comparison.
   * The retrievalFlag has the value set to true.
   * 
   * @param value
   *          DataItem value reported as an byte
   * 
   */
  public void setValue(final byte value) {

    setValuePreProcessing((value == itemValue) ? true : false);

    itemValue = value;

    setValuePostProcessing();
  }

}
