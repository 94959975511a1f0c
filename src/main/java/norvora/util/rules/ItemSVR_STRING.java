package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * DataItem model for Strings
 */
public final class ItemSVR_STRING extends ItemBase {
  /**
   * Fixed serialization identity; altering it invalidates stored instances.
   */
  private static final long serialVersionUID = -1803520196828907330L;

  private String itemValue;


  public ItemSVR_STRING(String name, String description, String type,
    Loader loader, String codeTable, boolean visible, boolean query,
    ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  public ItemSVR_STRING(String t) {

    super(t);
  }

  @Override
  public void resetItemValue() {

    checkFinalValue();

    // Reset gives the empty string, but before any set the value is null.
    itemValue = "";
  }

  @Override
  public void setStringValue(RulesParameters dtls, String value)
    throws AppException, InformationalException {

    setStringValue(value);

    addEvidenceItem(dtls);
  }

  @Override
  public void setStringValue(String value) throws AppException,
    InformationalException {

    // Calls equals on the argument, so a null string throws before anything changes.
    setValuePreProcessing((value.equals(itemValue)) ? true : false);

    setMissing(false);

    itemValue = value;

  }

  /**
   * Results a String representation of this dataItem. This is useful for
   * filtering and other processing where a common representation is needed.
   * 
   * @return String representation of the dataItem value
   */
  @Override
  public String getStringValueNoLoad() {
    // Returned as-is; may be null if never set.
    return itemValue;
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
   * @return DataItem value reported as a String
   * 
   */
  public String getValue(RulesParameters dtls) throws AppException,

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
   * @return DataItem value reported as a String
   */

  public String getValueNoLoad() {
    return itemValue;
  }

  /**
   * Sets the value of the dataItem.
   * <p>
   * A missing flag is reset and the changeFlag has a value from the comparison.
   * The retrievalFlag has the value set to true.
   * 
   * @param v
   *          DataItem value reported as a String
   */
  public void setValue(String v) {

    // A null argument throws here, before the value or flags change.
    setValuePreProcessing((v.equals(itemValue) ? true : false));

    itemValue = v;

    setValuePostProcessing();
  }

}
