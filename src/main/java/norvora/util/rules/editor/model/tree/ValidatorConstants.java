package norvora.util.rules.editor.model.tree;

/**
 * Shared XPath strings for validation; most begin with // and so search the whole document
 * wherever they are evaluated.
 */
public interface ValidatorConstants {

  public static final String kXPathTopLevelObjecitveGroupObjectiveListGroups = "/RuleSet/*/ObjectiveGroup | /RuleSet/*/ObjectiveListGroup"; //$NON-NLS-1$

  public static final String kXPathTopLevelSubRuleSets = "/RuleSet/SubRuleSet"; //$NON-NLS-1$

  public static final String kXPathSubRuleSetLinks = "//SubRuleSetLink"; //$NON-NLS-1$

  /**
   * Matches a condition with no function that lacks a left-hand data item or an operation.
   */
  public static final String kXPathInvalidDataItemConditions = "//Rule/Condition[not(@function)][not(@dataitemlhs)or not(@operation)]"; //$NON-NLS-1$

  /**
   * Matches a function condition that also carries data item fields; the two forms may not be
   * mixed.
   */
  public static final String kXPathInvalidFunctionConditions = "//Rule/Condition[@function][@dataitemlhs or @operation]"; //$NON-NLS-1$

  public static final String kXPathInvalidConditions = kXPathInvalidDataItemConditions
    + "|" + kXPathInvalidFunctionConditions; //$NON-NLS-1$

  public static final String kXPathAllDataAccessNames = "//DataAccess/@name"; //$NON-NLS-1$

  public static final String kXPathListGroupElements = "//*[@listgroup]"; //$NON-NLS-1$

  public static final String kXPathForAllListGroups = "//RuleListGroup | //ObjectiveListGroup"; //$NON-NLS-1$

  /**
   * Matches list groups nested inside another list group, at any depth and in any combination.
   */
  public static final String kXPathNestedListGroups = "//RuleListGroup//*/RuleListGroup" //$NON-NLS-1$
    + " | //ObjectiveListGroup//ObjectiveListGroup" //$NON-NLS-1$
    + " | //ObjectiveListGroup//RuleListGroup" //$NON-NLS-1$
    + " | //RuleListGroup//RuleListGroup" //$NON-NLS-1$
    + " | //ObjectiveListGroup//*/RuleListGroup"; //$NON-NLS-1$

  public static final String kElementsCanReferToListRDO = "//Condition|//ObjectiveTag|//DataItemAssignment|//Text|//Rule|//Objective"; //$NON-NLS-1$

  /**
   * Relative path: evaluate it from an element to get its list group ancestors, nearest first in
   * document order.
   */
  public static final String kXPathParentListGroupElements = "ancestor::*[@listgroup]"; //$NON-NLS-1$

  // The following XPath expression returns the expressible Rules and the Objectives at any level
  public static final String kXPathExpressibleElements = "//Rule|//ObjectiveTag|//DataItemAssignment|//Objective"; //$NON-NLS-1$

  // The following XPath expression returns objectivetag elements with type=RTT3 or RTT4 or type not specified
  // and no or an empty pattern
  public static final String kXPathObjectiveTagElementsForRTT3RTT4 = "//ObjectiveTag"
    + "[(@type = 'RTT3' or @type = 'RTT4' or not(@type))" //$NON-NLS-1$
    + " and (not(@pattern) or @pattern = '')]"; //$NON-NLS-1$

  // The following XPath expression returns objectivetag elements with a type other than RTT3 or RTT4
  // that have a pattern attribute
  public static final String kObjectiveTagForNonMoneyOrDoubleWithPattern = "//ObjectiveTag"
    + "[not(@type = 'RTT3' or @type = 'RTT4' or not(@type))" //$NON-NLS-1$
    + " and (@pattern)]"; //$NON-NLS-1$

  public static final String kXPathRuleId = "//*[@ruleid]"; //$NON-NLS-1$

  public static final String kXPathResultTextTextElements = "//SuccessText/Text[@value = '']" //$NON-NLS-1$
    + " | //FailureText/Text [@value = '']"; //$NON-NLS-1$

  public static final String kXPathRuleIdStart = "//*[@ruleid='"; //$NON-NLS-1$

  public static final String kXPathRuleIdEnd = "']"; //$NON-NLS-1$

  /**
   * Only elements under the four ruleset types are matched, so an id on the root RuleSet itself is
   * excluded.
   */
  public static final String kXPathId = "/RuleSet/Product//*[@id]|" //$NON-NLS-1$
    + "/RuleSet/SubRuleSet//*[@id]|" //$NON-NLS-1$
    + "/RuleSet/Assessment//*[@id]|" //$NON-NLS-1$
    + "/RuleSet/GenericRuleSet//*[@id]"; //$NON-NLS-1$

  /**
   * Value that will be initially set to all strings 
   * and then changed during validation process.
   */
  public static final String kInitialValueForString = "1";

  /**
   * Value that will be initially set to all characters
   * and then changed during validation process.
   */
  public static final char kInitialValueForChar = '1';

  /**
   * Value that will be initially set to all numbers
   * and then changed during validation process.
   */
  public static final byte kInitialValueForNumber = 1;

  /**
   * Key used to set RuleID value in <code>collectedValidationData</code>.
   */
  public static final String kValidationKeyRuleID = "RuleID";

  /**
   * Key used to set ID value in <code>collectedValidationData</code>.
   */
  public static final String kValidationKeyID = "ID";

  /**
   * Key used to set ListRDO value in <code>collectedValidationData</code>.
   */
  public static final String kValidationKeyListRDO = "ListRDO";

  /**
   * Key used to set ValidationResult value in <code>collectedValidationData</code>.
   */
  public static final String kValidationKeyValidationResult = "ValidationResult";

  /**
   * Key used to set the validation data collected from parents.
   */
  public static final String kValidationKeyValidationDataFromParents = "collectedValidationDataFromParents";

  /**
   * Top-level groups only, that is, grandchildren of RuleSet.
   */
  public static final String kXPathTopLevelRuleGroupRuleListGroups = "/RuleSet/*/RuleGroup | /RuleSet/*/RuleListGroup";

  public static final String kGlobalCtx = "GlobalCtx";

  /**
   * A predicate fragment to append to a DataAccess path; an empty qualifier counts the same as a
   * missing one.
   */
  public static final String kXPathDataAccessWithoutQualifier = "[not(@qualifier) or @qualifier = '']";

  public static final String kXPathAllDataAccessElements = "//DataAccess";

  public final static String kXPathRDOReference
    = "//Text | //DataItemAssignment | //Rule | //Condition"
      + " | //ObjectiveListGroup | //ObjectiveGroup | //Objective | //ObjectiveTag";

}
