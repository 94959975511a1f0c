package norvora.util.rules.editor.model;

/**
 * This class encapsulates a rule set ID and name.
 *
 */
public class RuleSetIdAndName {

  /**
   * The name of the rule set.
   */
  private final String name;

  /**
   * The rule set ID.
   */
  private final String ruleSetID;

  /**
   * Constructor
   *
   * @param theRuleSetID The rule set ID.
   * @param theName The name of the rule set.
   */
  public RuleSetIdAndName(final String theRuleSetID, final String theName) {
    // Both fields are final, so an instance never changes after construction.
    ruleSetID = theRuleSetID;
    name = theName;
  }

  /**
   * Retrieves the name of the rule set.
   *
   * @return The name of the rule set.
   */
  public String getName() {

    return name;
  }

  /**
   * Retrieves the ID of the rule set.
   *
   * @return The ID of the rule set.
   */
  public String getRuleSetID() {

    return ruleSetID;
  }

}
