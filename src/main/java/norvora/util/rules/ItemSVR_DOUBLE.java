package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.type.Money;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * DataItem model for Double
 *
 */
public final class ItemSVR_DOUBLE extends ItemBase {
  /**
   * Fixed serialization identity; changing it makes previously serialized instances of this item
   * unreadable.
   */
  private static final long serialVersionUID = 6698856281052510011L;

  private double itemValue;


  public ItemSVR_DOUBLE(String name, String description, String type,
    Loader loader, String codeTable, boolean visible, boolean query,
    ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);

  }

  public ItemSVR_DOUBLE(String type) {

    super(type);
  }

  /**
   * 
   * {@inheritDoc}
   */
  @Override
  public void setStringValue(RulesParameters dtls, String in)
    throws AppException, InformationalException {

    // The value is stored before the evidence item is recorded, so a conversion failure leaves no
    // evidence entry behind.
    setStringValue(in);

    addEvidenceItem(dtls);

  }

  @Override
  public void setStringValue(String dblStr) throws AppException,
    InformationalException {

    try {
      final double dblValue = FixedNumericFormatConversion
        .convertEnglishFormatToDouble(dblStr);

      // The flag passed is true when the parsed value equals the current one, so re-setting the
      // same number is not reported as a change.
      setValuePreProcessing((dblValue == itemValue) ? true : false);

      setMissing(false);

      // Assigned only after parsing succeeds; on a bad string the previous value and the missing
      // flag stay untouched.
      itemValue = dblValue;

    } catch (final NumberFormatException nfe) {
      // A parse failure is rethrown unchecked, carrying the offending input as the message
      // argument.
      final AppRuntimeException are = new AppRuntimeException(
        INFRASTRUCTURE.RUN_ID_NUMBER_CONVERSION);
      final AppException e = are.getAppException();

      e.arg(dblStr);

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
    // English locale fixes the separators, so 1234.5 renders as "1,234.5" whatever the server
    // locale is.
    final NumberFormat nf = NumberFormat
      .getNumberInstance(java.util.Locale.ENGLISH);

    return nf.format(itemValue);
  }

  /**
   * the value is removed
   * 
   */
  public void resetItemValue() {

    // Guarded by checkFinalValue before clearing; zero stands for "no value" since a primitive
    // cannot be null.
    checkFinalValue();

    itemValue = 0.0;

  }

  /**
   * Returns the value of the dataItem. The dataItem must be retrieved
   * successfully. If a value is not found and no error is reported by the
   * loader, an AppException is reported.
   * 
   * <br>
   * Note that the value may be changed in the data item body. Consequently the
   * value is not frozen.
   * 
   * @return DataItem value reported as a double
   */

  public double getValue(RulesParameters dtls) throws AppException,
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
   * @return DataItem value reported as an double
   */

  public double getValueNoLoad() {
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

  public void setValue(final double value) {
    setValuePreProcessing((value == itemValue) ? true : false);

    itemValue = value;

    setValuePostProcessing();
  }

  /**
   * Sets the value of the dataItem.
   * <p>
   * The missing flag is reset and the changeFlag has a value from the
   * comparison. The retrievalFlag is set to true.
   * 
   * @param value
   *          the new value
   */
  public void setValue(final Money value) {

    // The caller's Money object has its locale changed to English as a side effect.
    value.setLocale(Locale.ENGLISH);

    // Only the numeric value is kept; the Money object itself is not retained.
    setValuePreProcessing((value.getValue() == itemValue) ? true : false);

    itemValue = value.getValue();

    setValuePostProcessing();
  }

}
