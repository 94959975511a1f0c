package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;

/**
 * Represents the boolean wrapper object for all instances of such types within
 * the rule base.
 *
 */
public final class ItemSVR_BOOLEAN extends ItemBase {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = -1068396400039641614L;

  /**
   * Underlying Boolean value.
   */
  private boolean itemValue;

  /**
   * This method is called from auto-generated code to create and fill a new
   * Dtls.
   *
   * @param name        name of the item
   * @param description description of the item
   * @param type        type of the item
   * @param loader      Loader for lazy loading to use.
   * @param codeTable   The code table name
   * @param visible     Determines if Item can be returned
   * @param query       Determines if Item can be queried
   * @param parent      The parent ItemGroup for the Item
   */
  public ItemSVR_BOOLEAN(final String name, final String description,
      final String type, final Loader loader, final String codeTable,
      final boolean visible, final boolean query, final ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  /**
   * Constructor for only the type is known at construction time.
   *
   * @param type Type of item
   */
  public ItemSVR_BOOLEAN(final String type) {

    super(type);
  }

  /**
   * Implementation of abstract <code>setStringValue</code> method for Boolean.
   *
   * @param dtls rules parameters object
   * @param in   The string value.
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
   * Implementation of abstract <code>setStringValue</code> method for Boolean.
   *
   * @param in The string value.
   *
   * @throws AppException          Application exception thrown during business
   *                                processing.
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  @Override
  public void setStringValue(final String in) throws AppException,
    InformationalException {

    boolean inputVal = false;
    // Only "true"/"false" in any case and "1"/"0" are accepted; anything else, null included,
    // throws.
    if ("true".equalsIgnoreCase(in)
      || "1".equals(in)) {
      inputVal = true;
    } else if ("false".equalsIgnoreCase(in)
      || "0".equals(in)) {
      // noop
    } else {
      // The argument goes on the wrapped AppException so the thrown runtime exception carries the
      // bad input in its message.
      final AppRuntimeException are = new AppRuntimeException(
        INFRASTRUCTURE.RUN_ID_BOOLEAN_CONVERSION);
      final AppException e = are.getAppException();
      e.arg(in);
      throw are;
    }

    // Receives whether the value is unchanged, so it must run before itemValue is overwritten.
    setValuePreProcessing(inputVal == itemValue);
    setMissing(false);
    this.itemValue = inputVal;
  }

  @Override
  public void resetItemValue() {

    // checkFinalValue runs before the value is cleared so a final item is checked before reset.
    checkFinalValue();
    itemValue = false;
  }

  /**
   * Implementation of the abstract method to return the string value of the
   * item
   *
   * @return The string value of the item.
   */
  @Override
  public String getStringValueNoLoad() {

    return String.valueOf(itemValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getCompressedStringValueNoLoad() {

    // Compact form using "1"/"0", matching what setStringValue accepts.
    return itemValue ? "1" : "0";
  }

  /**
   * Returns underlying boolean value.
   *
   * @param dtls rules parameters object
   *
   * @return The boolean value.
   *
   * @throws AppException          Application exception thrown during business
   *                                processing.
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  public boolean getValue(final RulesParameters dtls) throws AppException,
    InformationalException {

    // retrieve may load the value before it is read.
    retrieve(dtls);
    traceValueRetrieved();
    return itemValue;
  }

  /**
   * Returns underlying boolean value, without loading the item if it is not
   * available.
   *
   * @return The boolean value.
   */
  public boolean getValueNoLoad() {

    return itemValue;
  }

  /**
   * Sets underlying boolean value.
   *
   * @param value The boolean value.
   */
  public void setValue(final boolean value) {

    // The unchanged flag is computed against the old value, so this must come before the
    // assignment.
    setValuePreProcessing(value == itemValue);
    itemValue = value;
    setValuePostProcessing();
  }

}
