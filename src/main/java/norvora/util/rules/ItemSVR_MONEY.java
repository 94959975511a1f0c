package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.type.Money;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * DataItem model for Money
 *
 */
public final class ItemSVR_MONEY extends ItemBase {
  /**
   * Fixed serialization identity; altering it invalidates stored instances.
   */
  private static final long serialVersionUID = -1194863935818837943L;

  /**
   * Null until set, and null again after reset, unlike the numeric items that fall back to zero.
   */
  private Money itemValue;


  public ItemSVR_MONEY(String name, String description, String type,
    Loader loader, String codeTable, boolean visible, boolean query,
    ItemGroup parent) {

    super(name, description, type, loader, codeTable, visible, query, parent);

  }

  public ItemSVR_MONEY(String type) {

    super(type);
  }

  @Override
  public void resetItemValue() {

    checkFinalValue();

    // Reset clears to null, so getStringValueNoLoad returns null afterwards.
    itemValue = null;
  }

  @Override
  public void setStringValue(RulesParameters dtls, String in)
    throws AppException, InformationalException {

    setStringValue(in);

    addEvidenceItem(dtls);

  }

  @Override
  public void setStringValue(String moneyStr) throws AppException,
    InformationalException {

    try {
      final Money moneyValue = FixedNumericFormatConversion
        .convertEnglishFormatToMoney(moneyStr);
      // English locale is set before comparing so the stored Money is always in English locale.
      moneyValue.setLocale(java.util.Locale.ENGLISH);

      // equals against a null current value yields false, so the first set always counts as a
      // change.
      setValuePreProcessing((moneyValue.equals(itemValue)) ? true : false);

      setMissing(false);

      itemValue = moneyValue;

    } catch (final NumberFormatException nfe) {
      // Money failures use their own message id, distinct from the plain number conversion one.
      final AppRuntimeException are = new AppRuntimeException(
        INFRASTRUCTURE.RUN_ID_MONEY_CONVERSION);
      final AppException e = are.getAppException();

      e.arg(moneyStr);

      throw are;
    }

  }

  /**
   * Insures that the value can be returned as a String for use in filters,
   * selection conditions, etc of rule runs.
   * 
   * @return String representation of the value with two fraction digits, or
   *         null if there is no value
   */
  @Override
  public String getStringValueNoLoad() {

    String answer = null;

    if (itemValue != null) {
      final NumberFormat nf = NumberFormat
        .getNumberInstance(java.util.Locale.ENGLISH);
      // Fixed to two fraction digits: 1234.5 renders as "1,234.50".
      nf.setMinimumFractionDigits(2);
      nf.setMaximumFractionDigits(2);
      answer = nf.format(itemValue.getValue());
    }

    return answer;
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
   * @return The Money of the dataItem
   */
  public Money getValue(RulesParameters dtls) throws AppException,
    InformationalException {

    retrieve(dtls);

    // Dereferences the value after loading, so a load that leaves it null fails here.
    itemValue.setLocale(java.util.Locale.ENGLISH);

    traceValueRetrieved();

    return itemValue;
  }

  /**
   * Results the value of the dataItem. The loader will not necessarily be
   * called. This method can be used to avoid expensive calling to the loader
   * although its use depends on the programmer knowing what is retrieved.
   * 
   * Note that the value may be changed in the data item body. Consequently the
   * value is not frozen.
   * 
   * @return The Money of the dataItem. If the value has not been loaded
   *         successfully, a value of null is returned
   */
  public Money getValueNoLoad() {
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
  public void setValue(final Money value) {

    // The caller's Money object is stored itself and its locale is changed to English.
    value.setLocale(Locale.ENGLISH);

    setValuePreProcessing((value.equals(itemValue)) ? true : false);

    itemValue = value;

    setValuePostProcessing();
  }

  /**
   * Sets the value of the dataItem. This method is included as a convenience.
   * The double value will create a new Money to confirm to the API
   * characteristics of the Money data item type.
   * <p>
   * A missing flag is reset and the changeFlag has a value from the comparison.
   * The retrievalFlag has the value set to true.
   * 
   * @param value
   *          the new value expressed as a double
   */
  public void setValue(final double value) {
    // Wraps the double in a new Money so this item always holds a Money object.
    final Money moneyVal = new Money(value);
    moneyVal.setLocale(Locale.ENGLISH);

    setValuePreProcessing((moneyVal.equals(itemValue)) ? true : false);

    itemValue = moneyVal;

    setValuePostProcessing();
  }

}
