package norvora.util.rules.editor.model;

/**
 * This interface specifies methods that will be implemented by classes that
 * handle the rule set versions.
 *
 */
public interface RuleSetVersionable {

  /**
   * Retrieve the rule set version.
   *
   * @return the rule set version
   */
  int getRuleSetVersion();

  /**
   * Sets the rule set version.
   *
   * @param theRuleSetVersion The rule set version.
   */
  void setRuleSetVersion(int theRuleSetVersion);

}
