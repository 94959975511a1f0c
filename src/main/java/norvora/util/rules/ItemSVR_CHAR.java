package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * This class represents a char data item.
 *
 */
public final class ItemSVR_CHAR extends ItemBase {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = -591716789381600592L;

  /**
   * Underlying Char value.
   */
  private char itemValue;

  /**
   * This method is called from auto-generated code to create and fill a new
   * Dtls.
   *
   * @param name        The name of this item.
   * @param description The description of this item.
   * @param type        The type of this item.
   * @param loader      The loader to use for lazy loading this item.
   * @param codeTable   The code table name
   * @param visible     Determines if the Item can be returned
   * @param query       Determines if the Item can be queried
   * @param parent      The parent ItemGroup for the Item
   */
  public ItemSVR_CHAR(final String name, final String description,
      final String type, final Loader loader, final String codeTable,
      final boolean visible, final boolean query, final ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  /**
   * Constructor where only the type is known at construction time.
   *
   * @param type The type of this item.
   */
  public ItemSVR_CHAR(final String type) {

    super(type);
  }

  /**
   * Implementation of abstract <code>resetItemValue</code> method for char.
   * Resets itemValue to default.
   */
  @Override
  public void resetItemValue() {

    checkFinalValue();
    // Reset gives the NUL character, which getStringValueNoLoad renders as a one-character string.
    itemValue = '\0';
  }

  /**
   * Implementation of abstract <code>setStringValue</code> method for char.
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
   * Implementation of abstract <code>setStringValue</code> method for char.
   * Sets the value as first character of input string.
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

    // Only the first character is kept; an empty string throws StringIndexOutOfBoundsException and
    // null throws NullPointerException.
    setValuePreProcessing(in.charAt(0) == itemValue);
    setMissing(false);

    // Extra characters after the first are discarded, e.g. "YES" stores 'Y'.
    this.itemValue = in.charAt(0);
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
   * Returns underlying char value.
   *
   * @param dtls rules parameters object
   *
   * @return The char value.
   *
   * @throws AppException          Application exception thrown during business
   *                                processing.
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  public char getValue(final RulesParameters dtls) throws AppException,
    InformationalException {

    // retrieve may load the value before it is read.
    retrieve(dtls);
    traceValueRetrieved();
    return itemValue;
  }

  /**
   * Returns underlying char value, without loading the item if it is not
   * available.
   *
   * @return The char value.
   */
  public char getValueNoLoad() {

    return itemValue;
  }

  /**
   * Sets underlying char value.
   *
   * @param value The char value.
   */
  public void setValue(final char value) {

    // Compared against the old value, so it must run before the assignment.
    setValuePreProcessing(value == itemValue);
    itemValue = value;
    setValuePostProcessing();
  }

}
