package norvora.util.rules.editor.model;

/**
 * This class is used to specify a translation.
 *
 */
public class Translation implements RuleSetVersionable {

  /**
   * The version number.
   */
  private int versionNo;

  /**
   * Name of the rule.
   */
  private String ruleName;

  /**
   * The success text.
   */
  private String successText = "";

  /**
   * The failure text.
   */
  private String failureText = "";

  /**
   * The locale of this translation.
   */
  private String locale;

  /**
   * Creates a new instance of <code>Translation</code>.
   *
   * @param newLocale The locale of this translation.
   */
  public Translation(final String newLocale) {
    // Success and failure texts start as the empty string rather than null.
    locale = newLocale;
  }

  /**
   * Retrieves the locale of this translation.
   *
   * @return The locale of this translation.
   */
  public String getLocale() {

    return locale;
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
   * Retrieves failure text.
   *
   * @return The failure text.
   */
  public String getFailureText() {

    return failureText;
  }

  /**
   * Sets failure text.
   *
   * @param failureText The failure text.
   */
  public void setFailureText(final String failureText) {

    this.failureText = failureText;
  }

  /**
   * Retrieves the name of the rule.
   *
   * @return The name of the rule.
   *
   */
  public String getRuleName() {

    return ruleName;
  }

  /**
   * Sets the name of the rule.
   *
   * @param ruleName The name of the rule.
   */
  public void setRuleName(final String ruleName) {

    this.ruleName = ruleName;
  }

  /**
   * Retrieves success text.
   *
   * @return The success text.
   */
  public String getSuccessText() {

    return successText;
  }

  /**
   * Sets The success text.
   *
   * @param successText The success text.
   */
  public void setSuccessText(final String successText) {

    this.successText = successText;
  }

  /**
   * Sets the locale of this translation.
   *
   * @param locale The locale of this translation.
   */
  public void setLocale(final String locale) {

    this.locale = locale;
  }

}
