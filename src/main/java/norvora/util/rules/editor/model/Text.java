package norvora.util.rules.editor.model;

/**
 * This models a Text and also provides extra functionality.
 *
 */
public class Text implements RuleSetVersionable {

  /**
   * The en_US default locale code.
   */
  static final String kDefaultLocaleCode = "en_US";

  /**
   * The version number.
   */
  private int versionNo;

  /**
   * The name of this text.
   */
  private String name;

  /**
   * The locale of this text.
   */
  private final String locale;

  /**
   * The value of this text.
   */
  private String value;

  /**
   * Creates a new instance of <code>Text</code>.
   *
   * @param newLocale The locale of this text.
   * @param newValue The value of this text.
   */
  public Text(final String newLocale, final String newValue) {
    super();
    // The locale is final, so changing it means making a new Text.
    locale = newLocale;
    value = newValue;
  }

  /**
   * Creates a new instance of <code>Text</code>.
   *
   * @param newValue The value of this text.
   */
  public Text(final String newValue) {
    // Texts made without a locale get en_US.
    this(kDefaultLocaleCode, newValue);
  }

  /**
   * Retrieves the locale of this text.
   *
   * @return The locale of this text.
   */
  public String getLocale() {

    return locale;
  }

  /**
   * Retrieves the value of this text.
   *
   * @return The value of this text.
   */
  public String getValue() {

    return value;
  }

  /**
   * Sets the value of this text.
   *
   * @param v The value of this text.
   */
  public void setValue(final String v) {

    value = v;
  }

  /**
   * {@inheritDoc}
   */
  public int getRuleSetVersion() {

    return versionNo;
  }

  /**
   * Sets the version number.
   *
   * @param theVersionNo The version number.
   */
  public void setRuleSetVersion(final int theVersionNo) {

    versionNo = theVersionNo;
  }

  /**
   * Retrieves the name of this text.
   *
   * @return The name of this text.
   */
  public String getName() {

    return name;
  }

  /**
   * Sets the name of this text.
   *
   * @param name The name of this text.
   */
  public void setName(final String name) {

    this.name = name;
  }
}
