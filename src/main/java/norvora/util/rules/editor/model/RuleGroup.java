package norvora.util.rules.editor.model;

/**
 * This class models a rule group.
 *
 */
public class RuleGroup extends RuleBase {

  /**
   * Allowed operation strings. The setters do not check values against kValues.
   */
  static final class Operation {

    static final String kOr = "or";

    static final String kAnd = "and";

    static final String kValues[] = { kOr, kAnd };

    private Operation() {

      // Object should not be instantiated.
    }
  };

  /**
   * Allowed execution mode strings.
   */
  static final class ExecutionMode {

    static final String kExecuteAll = "executeall";

    static final String kStopOnResult = "stoponresult";

    static final String kValues[] = { kExecuteAll, kStopOnResult };

    private ExecutionMode() {

      // Object should not be instantiated.
    }
  };

  /**
   * Allowed assessment query mode strings.
   */
  static final class AssessmentQueryMode {

    static final String kQuerySingle = "querysingleitem";

    static final String kQueryAll = "queryallitems";

    static final String kValues[] = { kQuerySingle, kQueryAll };

    private AssessmentQueryMode() {

      // Object should not be instantiated.
    }
  };

  /**
   * Whether this is the summary item.
   */
  private boolean summaryItem;

  /**
   * The operation, and or or.
   */
  private String operation = Operation.kAnd;

  /**
   * The execution mode, executeall or stoponresult
   */
  private String executionMode = ExecutionMode.kExecuteAll;

  /**
   * Defaults to querying a single item when the no-argument constructor is used.
   */
  private String assessmentQueryMode = AssessmentQueryMode.kQuerySingle;

  /**
   * Creates a new instance of <code>RuleGroup</code>.
   *
   * @param newName The name of the rule.
   * @param newHighlightOnFailure Whether to highlight on failure.
   * @param newLegislationLink Link to any relevant legislation.
   * @param newConjunctionCode The conjunction code.
   * @param newExecutionMode The execution mode, executeall or stoponresult
   * @param newSummary Set whether it is a SUMMARY ITEM
   * @param newAssessmentQueryMode Determines whether to query for a single
   * item, or query all items.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   */
  public RuleGroup(
    final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String newConjunctionCode,
    final String newExecutionMode, final boolean newSummary,
    final String newAssessmentQueryMode, final String defaultSuccessText,
    final String defaultFailureText) {
    super(
      newName, newHighlightOnFailure, newLegislationLink, defaultSuccessText,
      defaultFailureText);
    setSummaryItem(newSummary);
    // The conjunction code is stored as the operation without any check against Operation.kValues.
    setOperation(newConjunctionCode);
    setExecutionMode(newExecutionMode);
    setAssessmentQueryMode(newAssessmentQueryMode);
  }

  /**
   * Constructor
   */
  public RuleGroup() {
  }

  /**
   * Retrieves whether this rule group is the summary item.
   *
   * @return Whether this rule group is the summary item.
   */
  public boolean isSummaryItem() {

    return summaryItem;
  }

  /**
   * Sets whether this rule group is the summary item.
   *
   * @param theSummaryItem Whether this rule group is the summary item.
   */
  public void setSummaryItem(final boolean theSummaryItem) {

    summaryItem = theSummaryItem;
  }

  /**
   * Retrieves the operation, either "or" or "and".
   *
   * @return The operation, either "or" or "and".
   */
  public String getOperation() {

    return operation;
  }

  /**
   * Sets the operation, either "or" or "and".
   *
   * @param theOperation The operation, either "or" or "and".
   */
  public void setOperation(final String theOperation) {

    operation = theOperation;
  }

  /**
   * Retrieves the execution mode, either executeall or stoponresult.
   *
   * @return The execution mode.
   */
  public String getExecutionMode() {

    return executionMode;
  }

  /**
   * Sets the execution mode, either executeall or stoponresult.
   *
   * @param theExecutionMode The execution mode.
   */
  public void setExecutionMode(final String theExecutionMode) {

    executionMode = theExecutionMode;
  }

  /**
   * Retrieves whether to query for a single item, or query all items.
   *
   * @return Whether to query for a single item, or query all items.
   */
  public String getAssessmentQueryMode() {

    return assessmentQueryMode;
  }

  /**
   * Sets whether to query for a single item, or query all items.
   *
   * @param theAssessmentQueryMode Whether to query for a single item, or
   * query all items.
   */
  public void setAssessmentQueryMode(final String theAssessmentQueryMode) {

    assessmentQueryMode = theAssessmentQueryMode;
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {

    return "RuleGroup";
  }

  /**
   * {@inheritDoc}
   */
  protected String getTypeCode() {

    return "RG";
  }

}
