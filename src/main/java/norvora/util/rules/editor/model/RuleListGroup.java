package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleSet;

/**
 * This class models a list rule group.
 *
 */
public class RuleListGroup extends RuleGroup {

  /**
   * The list rules data object name.
   */
  private String listGroup;

  /**
   * The loop execution mode.
   */
  private String loopExecutionMode = LoopExecutionMode.kSucceedOne;

  /**
   * The loop execution modes of the RuleListGroup element.
   */
  static final class LoopExecutionMode {

    /**
     * Allowed loop execution modes; kSucceedOne is the default.
     */
    static final String kSucceedAll = "succeedall";

    static final String kSucceedOne = "succeedone";

    static final String kSucceedOneStop = "succeedonestop";

    static final String kSucceedAllStop = "succeedallstop";

    static final String kValues[] =
      { kSucceedAll, kSucceedOne, kSucceedOneStop, kSucceedAllStop };

    private LoopExecutionMode() {

      // Object should not be instantiated.
    }
  };

  /**
   * Constructor
   */
  public RuleListGroup() {
  }

  /**
   * Constructor
   *
   * @param name The name of the list rule group.
   * @param highlightOnFailure Whether this list rule group should be
   * highlighted if it fails.
   * @param legislationLink A link to any relevant legislation.
   * @param conjunctionCode The conjunction code.
   * @param executionMode The execution mode, executeall or stoponresult
   * @param newLoopExecutionMode The loop execution mode.
   * @param summary Whether this is the summary item.
   * @param listRulesDataObjectId The list rules data object name.
   * @param assessmentQueryMode Determines whether to query for a single
   * item, or query all items.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   */
  public RuleListGroup(
    final String name, final boolean highlightOnFailure,
    final String legislationLink, final String conjunctionCode,
    final String executionMode, final String newLoopExecutionMode,
    final boolean summary, final String listRulesDataObjectId,
    final String assessmentQueryMode, final String defaultSuccessText,
    final String defaultFailureText) {
    super(
      name, highlightOnFailure, legislationLink, conjunctionCode,
      executionMode, summary, assessmentQueryMode, defaultSuccessText,
      defaultFailureText);
    // Runs after the RuleGroup constructor, so these two are the last fields set.
    setLoopExecutionMode(newLoopExecutionMode);
    setListGroup(listRulesDataObjectId);
  }

  /**
   * Retrieves the list rules data object name.
   *
   * @return The list rules data object name.
   */
  public String getListGroup() {

    return listGroup;
  }

  /**
   * Retrieves the display name of the list rules data object.
   *
   * @return The display name of the list rules data object.
   */
  public String getListGroupDisplayName() {

    // The list group name goes through RuleSet unchanged and may be null.
    return RuleSet.getRDODisplayName(getListGroup());
  }

  /**
   * Sets the list rules data object name.
   *
   * @param v The list rules data object name.
   */
  public void setListGroup(final String v) {

    listGroup = v;
  }

  /**
   * Retrieves the loop execution mode.
   *
   * @return The loop execution mode.
   */
  public String getLoopExecutionMode() {

    return loopExecutionMode;
  }

  /**
   * Sets the loop execution mode.
   *
   * @param v The loop execution mode.
   */
  public void setLoopExecutionMode(final String v) {

    loopExecutionMode = v;
  }

  /**
   * {@inheritDoc}
   */
  protected String getTypeCode() {

    // Overrides the RuleGroup code, so the tree shows list groups as "RLG" rather than "RG".
    return "RLG";
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {

    return "RuleListGroup";
  }

}
