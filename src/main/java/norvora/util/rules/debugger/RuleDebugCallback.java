package norvora.util.rules.debugger;

import norvora.util.rules.RulesContext;

/**
 * Rules debug callback. Fill in implementation for relevant methods to
 * receive rules callback information from the rules engine.
 *
 *
 */
public class RuleDebugCallback {

  /**
   * Rule set ID.
   */
  protected final static String kVarRuleSetId = "ruleSetId";
  /**
   * Rule ID.
   */
  protected final static String kVarRuleId = "ruleId";
  /**
   * Parent Rule ID.
   */
  protected final static String kVarParentRuleId = "parentRuleId";
  /**
   * Whether the rule is a leaf node rule.
   */
  protected final static String kVarIsLeafNodeRule = "isLeafNodeRule";
  /**
   * Rules context.
   */
  protected final static String kVarContext = "context";
  /**
   * Rule result.
   */
  protected final static String kVarResult = "ruleResult";
  protected final static String kVarItemName = "itemName";
  protected final static String kMthRuleBegin = "ruleBegin";
  /**
   * JVM method descriptor of ruleBegin: three Strings, a boolean (Z) and a RulesContext, returning
   * void (V). The descriptor must change whenever the method's parameters change.
   */
  protected final static String kSigRuleBegin = "(Ljava/lang/String;"
      + "Ljava/lang/String;" + "Ljava/lang/String;" + "Z"
      + "Lnorvora/util/rules/RulesContext;" + ")V";
  protected final static String kMthRuleEnd = "ruleEnd";
  /**
   * Descriptor of ruleEnd. The second Z is the ruleResult parameter; the first is isLeafNodeRule.
   */
  protected final static String kSigRuleEnd = "(Ljava/lang/String;"
      + "Ljava/lang/String;" + "Ljava/lang/String;" + "Z" + "Z"
      + "Lnorvora/util/rules/RulesContext;" + ")V";
  protected final static String kMthRuleSetBegin = "ruleSetBegin";
  protected final static String kSigRuleSetBegin = "(Ljava/lang/String;" + ")V";
  protected final static String kMthRuleSetEnd = "ruleSetEnd";
  protected final static String kSigRuleSetEnd = "(Ljava/lang/String;" + ")V";
  protected final static String kMthEvidenceWatch = "evidenceWatch";
  /**
   * Descriptor of evidenceWatch: three String parameters, returning void.
   */
  protected final static String kSigEvidenceWatch = "(Ljava/lang/String;"
      + "Ljava/lang/String;" + "Ljava/lang/String;" + ")V";
  /**
   * Override this and the methods below to receive callbacks. The defaults only call
   * ruleSetId.length(), so a null ruleSetId throws NullPointerException.
   */
  public void ruleBegin(String ruleSetId, String ruleId, String parentRuleId,
      boolean isLeafNodeRule, RulesContext context) {
    // dummy call, the default implementation does nothing
    ruleSetId.length();
  }

  public void ruleEnd(String ruleSetId, String ruleId, String parentRuleId,
      boolean isLeafNodeRule, boolean ruleResult, RulesContext context) {
    // dummy call, the default implementation does nothing
    ruleSetId.length();
  }

  public void ruleSetBegin(String ruleSetId) {
    // dummy call, the default implementation does nothing
    ruleSetId.length();
  }

  public void ruleSetEnd(String ruleSetId) {
    // dummy call, the default implementation does nothing
    ruleSetId.length();
  }

  public void evidenceWatch(String ruleSetId, String ruleId, String itemName) {
    // dummy call, the default implementation does nothing
    ruleSetId.length();
  }
}
