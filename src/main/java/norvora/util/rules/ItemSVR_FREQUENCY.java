package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.FrequencyPattern;

/**
 * DataItem model for FequencyPattern
 *
 */
public final class ItemSVR_FREQUENCY extends ItemBase {
  /**
   * Fixed serialization identity; altering it invalidates stored instances.
   */
  private static final long serialVersionUID = -94343976652611279L;

  /**
   * Starts as the zero pattern rather than null, so equals and toString work before any value is
   * set.
   */
  private FrequencyPattern itemValue = FrequencyPattern.kZeroFrequencyPattern;


  public ItemSVR_FREQUENCY(String name, String description, String type,
    Loader loader, String codeTable, boolean visible, boolean query,
    ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);
  }

  public ItemSVR_FREQUENCY(String type) {

    super(type);
  }

  @Override
  public void resetItemValue() {

    checkFinalValue();

    // Reset returns to the zero pattern, never null.
    itemValue = FrequencyPattern.kZeroFrequencyPattern;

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

    // Pattern construction from the string happens first; if it throws, the current value is kept.
    final FrequencyPattern frequencyVal = new FrequencyPattern(in);

    // Compared by equals, so an equal but distinct pattern does not count as a change.
    setValuePreProcessing(frequencyVal.equals(itemValue));

    setMissing(false);

    itemValue = frequencyVal;

  }

  /**
   * Insures that the value can be returned as a String for use in filters,
   * selection conditions, etc of rule runs.
   * 
   * @return String representation of the increment between instances
   */
  @Override
  public String getStringValueNoLoad() {
    return itemValue.toString();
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
   * @return FrequencyPattern value
   */
  public FrequencyPattern getValue(RulesParameters dtls) throws AppException,

    InformationalException {

    retrieve(dtls);

    traceValueRetrieved();

    return itemValue;

  }

  /**
   * Returns the value of the dataItem. The loader will not necessarily be
   * called. This method can be used to avoid expensive calling to the loader
   * although its use depends on the programmer knowing what is retrieved.
   * 
   * <br>
   * Note that the value may be changed in the data item body. Consequently the
   * value is not frozen.
   * 
   * @return FrequencyPattern the current value
   * 
   */
  public FrequencyPattern getValueNoLoad() {
    return itemValue;
  }

  /**
   * Sets the value of the dataItem.
   * <p>
   * A missing flag is reset and the changeFlag has a value from the comparison.
   * The retrievalFlag has the value set to true.
   * 
   * @param value
   *          the new value
   */
  public void setValue(final FrequencyPattern value) {

    // A null argument throws here, before anything is stored.
    setValuePreProcessing(value.equals(this.itemValue) ? true : false);

    this.itemValue = value;

    setValuePostProcessing();
  }

}
