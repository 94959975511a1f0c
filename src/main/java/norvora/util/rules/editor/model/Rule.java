package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.Expressible;

/**
 * This class models a Rule.
 *
 */
public class Rule extends RuleBase implements Expressible {

  /**
   * Allowed rule mode strings. Only kNotSimulation, kNotReAssessment and kNeither exclude
   * anything; kAll excludes nothing.
   */
  public static final class RuleMode {

    public static final String kNotSimulation = "notquotation";

    public static final String kNotReAssessment = "notreassessment";

    public static final String kNeither = "neither";

    public static final String kAll = "all";

    static final String[] kValues = { kNotSimulation, kNotReAssessment,
      kNeither, kAll };

    private RuleMode() {

      // Object cannot be instantiated.
    }
  };

  private boolean summaryItem;

  /**
   * Defaults to kAll, so a rule made with the no-argument constructor runs in every mode.
   */
  private String ruleMode = RuleMode.kAll;

  /**
   * An empty expression.
   */
  private String expression = "";

  /**
   * Creates a new instance of <code>Rule</code> and sets
   * <code>highlightOnFailure</code> to <code>false</code>.
   */
  public Rule() {
  }

  /**
   * Creates a new instance of <code>Rule</code>.
   *
   * @param newName The name of the rule.
   * @param newHighlightOnFailure Whether to highlight on failure.
   * @param newLegislationLink Link to any relevant legislation.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   * @param newRuleMode The mode the rule works in.
   * @param newSummaryItem Whether this rule is a summary item.
   */
  public Rule(
    final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String defaultSuccessText,
    final String defaultFailureText, final String newRuleMode,
    final boolean newSummaryItem) {
    super(
      newName, newHighlightOnFailure, newLegislationLink, defaultSuccessText,
      defaultFailureText);
    // This constructor leaves the expression as the empty string.
    setRuleMode(newRuleMode);
    setSummaryItem(newSummaryItem);
  }

  /**
   * Creates a new instance of <code>Rule</code>.
   *
   * @param newName The name of the rule.
   * @param newHighlightOnFailure Whether to highlight on failure.
   * @param newLegislationLink Link to any relevant legislation.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   * @param expression The expression that the rule asserts.
   * @param newRuleMode The mode the rule works in.
   * @param newSummaryItem Whether this rule is a summary item.
   */
  public Rule(final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String defaultSuccessText,
    final String defaultFailureText, final String expression,
    final String newRuleMode, final boolean newSummaryItem) {
    super(
      newName, newHighlightOnFailure, newLegislationLink, defaultSuccessText,
      defaultFailureText);
    setRuleMode(newRuleMode);
    setSummaryItem(newSummaryItem);
    setExpression(expression);
  }

  /**
   * Sets the expression that this rule asserts.
   *
   * @param expression The expression that this rule asserts.
   */
  public void setExpression(final String expression) {

    this.expression = expression;
  }

  /**
   * Retrieves the expression of this rule expression.
   *
   * @return The expression of this rule expression.
   */
  public String getExpression() {

    return expression;
  }

  /**
   * Checks whether this rule is a summary item.
   *
   * @return true if this rule is a summary item.
   */
  public boolean isSummaryItem() {

    return summaryItem;
  }

  /**
   * Sets whether this rule is a summary item or not.
   *
   * @param summaryItem Whether this rule is a summary item or not.
   */
  public void setSummaryItem(final boolean summaryItem) {

    this.summaryItem = summaryItem;
  }

  /**
   * Checks whether this rule is excluded from simulation.
   *
   * @return true if this rule is excluded from simulation.
   */
  public boolean isExcludedFromSimulation() {

    // The field is the receiver, so setting a null rule mode makes this throw. An unknown mode
    // string excludes nothing.
    return (ruleMode.equals(RuleMode.kNotSimulation)
      || ruleMode.equals(RuleMode.kNeither));
  }

  /**
   * Checks whether this rule is excluded from reassessment.
   *
   * @return true if this rule is excluded from reassessment.
   */
  public boolean isExcludedFromReassessment() {

    // kNeither excludes the rule from both simulation and reassessment.
    return (ruleMode.equals(RuleMode.kNotReAssessment)
      || ruleMode.equals(RuleMode.kNeither));
  }

  /**
   * Sets the rule mode.
   *
   * @param ruleMode The rule mode.
   */
  public void setRuleMode(final String ruleMode) {

    // The value is not checked against RuleMode.kValues.
    this.ruleMode = ruleMode;
  }

  /**
   * Retrieves the rule mode.
   *
   * @return The rule mode.
   */
  public String getRuleMode() {

    return ruleMode;
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {

    return "Rule";
  }

  /**
   * {@inheritDoc}
   */
  protected String getTypeCode() {

    return "R";
  }

  /**
   * {@inheritDoc}
   */
  public String generateExpression() {

    // Returns the stored expression unchanged; this is empty unless an expression was set.
    return expression;
  }

}
