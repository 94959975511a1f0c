/*
 * Names the elements, attributes and fixed attribute values of rule set XML, plus a few status,
 * mode and short type tokens. Every member is a String constant; it holds no state and has no
 * methods, so no call order applies. Fields in an interface are implicitly public, static and
 * final, so the modifiers here are redundant. Each value is a compile-time constant that Java
 * inlines into the classes that use it, so changing a value means recompiling those classes.
 */
package norvora.util.rules.constants;

/**
 * XML element/ attribute constants for rule sets.
 *
 */
public interface RuleSetXMLConstants {
  // Elements

  // Elements that deal with the structure of the rule set
  public final static  String kElementProduct = "Product";
  /**
   * Element names begin with a capital letter and attribute names are all lower case. XML names
   * are case sensitive, so each value must match the rule set documents character for character.
   */
  public final static  String kElementRule = "Rule";
  public final static  String kElementRuleGroup = "RuleGroup";
  public final static  String kElementRuleListGroup = "RuleListGroup";
  public final static  String kElementObjectiveGroup = "ObjectiveGroup";
  public final static  String kElementObjectiveListGroup = "ObjectiveListGroup";
  public final static  String kElementObjective = "Objective";
  public final static  String kElementObjectiveTag = "ObjectiveTag";
  public final static  String kElementDataItemAssignment = "DataItemAssignment";
  public final static  String kElementSubRuleSetLink = "SubRuleSetLink";
  public final static  String kElementSubRuleSet = "SubRuleSet";
  public final static  String kElementGenericRuleSet = "GenericRuleSet";

  // Elements that deal with the content of individual rules
  public final static  String kElementCondition = "Condition";
  public final static  String kElementLabel = "Label";
  public final static  String kElementDataAccess = "DataAccess";
  public final static  String kElementDataItem = "DataItem";
  public final static  String kElementRuleName = "RuleName";
  public final static  String kElementSuccessText = "SuccessText";
  public final static  String kElementFailureText = "FailureText";
  public final static  String kElementText = "Text";
  public final static  String kElementRuleSet = "RuleSet";

  // Attributes

  // Attributes that deal with the structure of the rule set
  public final static  String kAttributeId = "id";
  /**
   * Attribute values are lower-case words run together with no separators, such as
   * "legislationbase".
   */
  public final static  String kAttributeLegislationBase = "legislationbase";
  public final static  String kAttributeDataAccess = "dataaccess";
  public final static  String kAttributeListGroup = "listgroup";
  public final static  String kAttributePriority = "priority";
  public final static  String kAttributeRecordId = "recordid";
  public final static  String kAttributeTargetId = "targetid";
  public final static  String kAttributeDescription = "description";
  public final static  String kAttributeRateFcType = "ratefctype";
  public final static  String kAttributeRateType = "ratetype";
  public final static  String kAttributeName = "name";
  public final static  String kAttributeType = "type";
  public final static  String kAttributeComment = "comment";
  public final static  String kAttributePattern = "pattern";
  public final static  String kAttributeValue = "value";
  public final static  String kAttributeLocale = "locale";

  // Attributes that deal with the content of individual rules
  public final static  String kAttributeDataItem = "dataitem";
  /**
   * Groups the attributes that describe a single rule, such as its condition operands, brackets,
   * execution mode and conjunction.
   */
  public final static  String kAttributeSubRuleSetId = "subrulesetid";
  public final static  String kAttributeExpression = "expression";
  public final static  String kAttributeDataItemLHS = "dataitemlhs";
  public final static  String kAttributeDataItemRHS = "dataitemrhs";
  public final static  String kAttributeFunction = "function";
  public final static  String kAttributeOperation = "operation";
  public final static  String kAttributeOpeningBrackets = "openingbrackets";
  public final static  String kAttributeClosingBrackets = "closingbrackets";
  public final static  String kAttributeExecutionMode = "executionmode";
  public final static  String kAttributeConjunction = "conjunction";
  public final static  String kAttributeAssessmentQueryMode = "assessmentquerymode";
  /**
   * Unlike the kAttribute entries around them, these three are attribute values rather than
   * attribute names.
   */
  public final static  String kRuleModeNotReassessment = "notreassessment";
  public final static  String kRuleModeNotQuotation = "notquotation";
  public final static  String kRuleModeNeither = "neither";
  public final static  String kAttributeHighlightOnFailure = "highlightonfailure";
  public final static  String kAttributeLegislationLink = "legislationlink";
  public final static  String kAttributeSummaryItem = "summaryitem";
  public final static  String kAttributeLoopExecutionMode = "loopexecutionmode";
  public final static  String kAttributeRuleMode = "rulemode";
  public final static  String kAttributeProductType = "producttype";
  /**
   * The value uses the underscore form that java.util.Locale's toString produces, not the
   * hyphenated language-tag form "en-US".
   */
  public final static  String kDefaultLocale = "en_US";

  public final static  String kAttributeRateTarget = "ratetarget";
  public final static  String kAttributeDeductionAllowable = "deductionallowable";
  public final static  String kAttributeRuleId = "ruleid";
  public final static  String kAttributeLoadTarget = "loadtarget";
  public final static  String kAttributeFinal = "final";
  public final static  String kAttributeQualifier = "qualifier";

  /**
   * These status tokens are single upper-case letters and are case sensitive, so "s" does not
   * equal kRulesExecutionSucceededStatusToken.
   */
  public final static  String kRulesExecutionSucceededStatusToken = "S";
  public final static  String kRulesExecutionFailedStatusToken = "F";
  /**
   * kDefaultRuleMode and kObjectivesConjunctionAll both hold "all". A bare "all" therefore cannot
   * show which constant it came from; it has to be read together with the attribute it was taken
   * from.
   */
  public final static  String kDefaultRuleMode = "all";

  public final static  String kCurrent = "current";
  public final static  String kAnd = "and";
  public final static  String kOr = "or";
  /**
   * Mode values are written the same way as attribute names, in lower case with no separators, for
   * example "succeedonestop".
   */
  public final static  String kModeQueryAll = "queryallitems";
  public final static  String kModeExecuteAll = "executeall";
  public final static  String kModeSucceedAll = "succeedall";
  public final static  String kModeSucceedOne = "succeedone";
  public final static  String kModeSucceedOneStop = "succeedonestop";
  public final static  String kModeSucceedAllStop = "succeedallstop";
  public final static  String kModeStopOnResult = "stoponresult";
  public final static  String kModeQuerySingleItem = "querysingleitem";
  /**
   * The four objective conjunction values here have counterparts in name only in
   * RulesConstants.ConjunctionCode, whose values are different codes; no mapping between them is
   * defined here.
   */
  public final static  String kObjectivesConjunctionAll = "all";
  public final static  String kObjectivesConjunctionFirst = "first";
  public final static  String kObjectivesConjunctionHighestValue = "highestvalue";
  public final static  String kObjectivesConjunctionHighestPriority = "highestpriority";

  /**
   * These values are opaque codes rather than readable words, so each name, not its value, says
   * what the constant is.
   */
  public final static  String kProductDelivery = "RTT1";
  public final static  String kAssessmentRecommendation = "RTT2";
  public final static  String kTagTypeMoney = "RTT3";
  public final static  String kTagTypeDouble = "RTT4";

  public final static  String kGlobals = "Globals";
  public final static  String kDeliveryFrequency = "deliveryFrequency";
  public final static  String kDateOfCalculation = "dateOfCalculation";

  /**
   * Each short token shares its name with an element constant above, without the Element part; for
   * example kSubRuleSetLink is "srs" where kElementSubRuleSetLink is "SubRuleSetLink". All eight
   * tokens differ from one another.
   */
  public final static String kSubRuleSetLink   = "srs";
  public final static String kRule             = "r";
  public final static String kRuleListGroup    = "rlg";
  public final static String kRuleGroup        = "rg";
  public final static String kObjective        = "o";
  public final static String kObjectiveListGroup = "olg";
  public final static String kObjectiveGroup   = "og";
  public final static String kProduct          = "p";

  /**
   * Like the pair below, these are attribute values rather than attribute names, even though they
   * carry the kAttribute prefix.
   */
  public final static String kAttributeRDOQualifierInput = "input";
  public final static String kAttributeRDOQualifierOutput = "output";

  public final static  String kAttributeRDOQualifierLocal = "local";
  public final static  String kAttributeRDOQualifierGlobal = "global";

  /**
   * The last attribute name stands apart from both groups above.
   */
  public final static String kAttributeRelatedReference = "relatedreference";

}
