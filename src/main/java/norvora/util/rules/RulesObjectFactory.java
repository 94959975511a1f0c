/*
 * Turns a parsed JDOM rule-set document into a tree of rule objects. getRoot reads the first child
 * of the document root and builds a Product (for Product or GenericRuleSet) or a SubRuleSet from
 * it. getObjects then walks that element's children, dispatching by element name to a builder for
 * each kind; group and objective builders call getObjects again on their own element, so the whole
 * tree is built depth first in document order. The rule-set element, the RulesRoot and the
 * RulesContext are passed unchanged down every level, so ids can be prefixed with the rule-set id
 * and sub rule set links can merge their data access into the root. Most builders follow the same
 * order: label, construction with the parent, rule id, children, XML node ids, then data items
 * referenced in the label texts.
 */
package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.grammar.ExpressionParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class is used to parse the XML version of a Rule Set and to
 * create the appropriate objects.
 */
public final class RulesObjectFactory {

  /**
   * The private constructor keeps the class from being instantiated, because every entry point is
   * static.
   */
  private RulesObjectFactory() {
  }

  /**
   * This method builds and returns a RulesRoot object,
   * from a given JDOM document. The type of RulesRoot will either be a Product,
   * GenericRuleSet or SubRuleSet.
   *
   * @param doc The JDOM Document to read.
   * @param context The context whose name space and access load any sub rule sets.
   * @return The RulesRoot object.
   *
   * @throws AppException General exception.
   * @throws InformationalException Informational exception.
   */

  public static RulesRoot getRoot(Document doc, RulesContext context)
    throws AppException, InformationalException {

    // Only the first child of the document root is read, so the document root acts as a wrapper
    // and any later siblings are ignored.
    Element rulesRootElement = (Element) doc.getRootElement().getChildren().get(
      0);
    String rootName = rulesRootElement.getName();

    // Product and GenericRuleSet share one branch and both become a Product object; they differ
    // only in the element name.
    if (rootName.equals("Product") || rootName.equals("GenericRuleSet")) {
      // The rule-set element is its own parent and root here, so with id "P1" both the id and the
      // parent id in the label become "P1_P1".
      RuleLabels labels = getLabel(rulesRootElement, rulesRootElement,
        rulesRootElement);
      Product productObj = new Product(labels,
        rulesRootElement.getAttributeValue("id"),
        rulesRootElement.getAttributeValue("legislationbase"));
      productObj.setProductType(rulesRootElement.getAttributeValue("producttype"));

      List<Element> rootDataAccessElements = rulesRootElement.getChildren(
        "DataAccess");
      productObj.fillDataAccessMap(rootDataAccessElements);
      // The flag is true only when one of the rule set's own DataAccess children is named exactly
      // "Globals".
      productObj.setIsGlobalsRDODeclared(
        isGlobalsRDODeclaredInRuleSet(rootDataAccessElements));
      // productObj is passed both as the parent of the top-level children and as the rules root
      // that every deeper builder receives.
      getObjects(productObj, rulesRootElement, rulesRootElement, productObj, context);

      // The parent node id is read from the document root element, which wraps the rule-set
      // element.
      setRuleXmlNodeId(productObj, rulesRootElement);

      List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(labels);

      // The setter is called only when at least one data item was found, so a plain label leaves
      // the object's default in place.
      if (!dataItemsUsedInLabel.isEmpty()) {
        productObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
      }

      return productObj;

    } else if (rulesRootElement.getName().equals("SubRuleSet")) {
      RuleLabels labels = getLabel(rulesRootElement, rulesRootElement,
        rulesRootElement);
      SubRuleSet subRuleObj = new SubRuleSet(labels,
        rulesRootElement.getAttributeValue("id"),
        rulesRootElement.getAttributeValue("legislationbase"));

      List<Element> rootDataAccessElements = rulesRootElement.getChildren(
        "DataAccess");
      subRuleObj.fillDataAccessMap(rootDataAccessElements);
      subRuleObj.setIsGlobalsRDODeclared(
        isGlobalsRDODeclaredInRuleSet(rootDataAccessElements));

      getObjects(subRuleObj, rulesRootElement, rulesRootElement, subRuleObj, context);

      List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(labels);

      if (!dataItemsUsedInLabel.isEmpty()) {
        subRuleObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
      }

      return subRuleObj;

    } else {
      // Any other element name yields null, so callers must check the result before using it.
      return null;
    }
  }

  /**
   * Builds a RuleListGroup. It has the same attributes as a RuleGroup, plus a loop execution mode
   * and a listgroup attribute, and its children are built recursively under it.
   */
  private static RuleListGroup getRuleListGroup(RuleBase parent,
    Element element, Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    // The label's parent id comes from the XML parent element. For example, root "P1" with parent
    // "G2" gives "P1_G2".
    RuleLabels label = getLabel(element, element.getParentElement(), rootElement);
    String listGroup = element.getAttributeValue("listgroup");

    RuleListGroup ruleGroupObj = new RuleListGroup(label, parent,
      getRuleGroupRelationType(element), getRuleGroupExecutionMode(element),
      getAssessmentQueryMode(element), getLoopExecutionMode(element));

    setRuleID(element, ruleGroupObj);

    getObjects(ruleGroupObj, element, rootElement, rulesRoot, context);
    // listgroup is stored after the children have been built. A missing attribute stores null.
    ruleGroupObj.setListGroup(listGroup);

    setRuleXmlNodeId(ruleGroupObj, element);

    List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(label);

    if (!dataItemsUsedInLabel.isEmpty()) {
      ruleGroupObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
    }

    return ruleGroupObj;
  }

  private static ObjectiveGroup getObjectiveGroup(RuleBase parent,
    Element element, Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    RuleLabels label = getLabel(element, element.getParentElement(), rootElement);
    // Priority defaults to 1 when the attribute is absent. A present but non-numeric value throws
    // NumberFormatException from Long.parseLong.
    long priority = 1;

    String stringPriority = element.getAttributeValue("priority");

    if (stringPriority != null) {
      priority = Long.parseLong(element.getAttributeValue("priority"));
    }

    // The determiner comes from the conjunction attribute and decides which objectives of the
    // group count.
    ObjectiveGroup objectiveGroupObj = new ObjectiveGroup(label, priority,
      parent, getObjectiveDeterminer(element));

    setRuleID(element, objectiveGroupObj);

    getObjects(objectiveGroupObj, element, rootElement, rulesRoot, context);

    setRuleXmlNodeId(objectiveGroupObj, element);

    List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(label);

    if (!dataItemsUsedInLabel.isEmpty()) {
      objectiveGroupObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
    }

    return objectiveGroupObj;
  }

  /**
   * Builds an ObjectiveListGroup. It follows the same steps as getObjectiveGroup but also stores
   * the listgroup attribute, before the rule id and the children are set.
   */
  private static ObjectiveListGroup getObjectiveListGroup(RuleBase parent,
    Element element, Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    RuleLabels label = getLabel(element, element.getParentElement(), rootElement);
    long priority = 1;

    String stringPriority = element.getAttributeValue("priority");

    if (stringPriority != null) {
      priority = Long.parseLong(element.getAttributeValue("priority"));
    }

    String listGroup = element.getAttributeValue("listgroup");

    ObjectiveListGroup objectiveGroupObj = new ObjectiveListGroup(label,
      priority, parent, getObjectiveDeterminer(element));
    objectiveGroupObj.setListGroup(listGroup);

    setRuleID(element, objectiveGroupObj);

    getObjects(objectiveGroupObj, element, rootElement, rulesRoot, context);

    setRuleXmlNodeId(objectiveGroupObj, element);

    List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(label);

    if (!dataItemsUsedInLabel.isEmpty()) {
      objectiveGroupObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
    }

    return objectiveGroupObj;
  }

  /**
   * Builds an Objective and recurses into its children, which is how ObjectiveTag elements reach
   * getTag with this objective as their parent.
   */
  private static Objective getObjective(RuleBase parent, Element element,
    Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    RuleLabels label = getLabel(element, element.getParentElement(), rootElement);
    long priority = 1;
    String stringPriority = element.getAttributeValue("priority");

    if (stringPriority != null) {
      priority = Long.parseLong(element.getAttributeValue("priority"));
    }

    String recordId = element.getAttributeValue("recordid");
    String target = element.getAttributeValue("targetid");
    // The cast requires an Objective to sit directly under an ObjectiveGroup or one of its
    // subclasses; any other parent throws ClassCastException.
    ObjectiveGroup parentObjectiveGroup = (ObjectiveGroup) parent;
    String rateFcType = element.getAttributeValue("ratefctype");

    // ratefctype, relatedreference and comment are turned into empty strings when absent.
    // ratetype, ratetarget, targetid and description are passed through as they are, possibly
    // null.
    if (rateFcType == null) {
      rateFcType = "";
    }

    String relatedReference = element.getAttributeValue("relatedreference");

    if (relatedReference == null) {
      relatedReference = "";
    }

    Objective objectiveObj = new Objective(label, priority, recordId,
      parentObjectiveGroup, rulesRoot, rateFcType,
      element.getAttributeValue("ratetype"), relatedReference);
    String rateTarget = element.getAttributeValue("ratetarget");
    String comments = element.getAttributeValue("comment");

    if (comments == null) {
      comments = "";
    }

    String description = element.getAttributeValue("description");

    // The deductionallowable attribute must be present, because equals is called on it. Only the
    // exact value "true" gives true.
    boolean deductionAllowable = (element.getAttributeValue("deductionallowable").equals(
      "true"))
        ? true
        : false;

    objectiveObj.setTargetID(target);
    objectiveObj.setRateTarget(rateTarget);
    objectiveObj.setComments(comments);
    objectiveObj.setDeductionAllowable(deductionAllowable);
    objectiveObj.setDescription(description);

    setRuleID(element, objectiveObj);

    getObjects(objectiveObj, element, rootElement, rulesRoot, context);

    setRuleXmlNodeId(objectiveObj, element);

    List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(label);

    if (!dataItemsUsedInLabel.isEmpty()) {
      objectiveObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
    }

    return objectiveObj;
  }

  /**
   * Builds a Tag from an ObjectiveTag element whose parent object is cast to Objective. recordid
   * must be present and numeric. Tags have no children, so there is no recursion.
   */
  private static Tag getTag(RuleBase parent, Element element) {

    long recordId = Long.parseLong(element.getAttributeValue("recordid"));
    String type = element.getAttributeValue("type");

    if (type == null) {
      // The type defaults to "RTT3", so a tag without a type attribute still has its pattern read
      // below.
      type = "RTT3";
    }

    String comments = element.getAttributeValue("comment");

    if (comments == null) {
      comments = "";
    }

    Tag tagObj = new Tag(element.getAttributeValue("name"), type, comments,
      recordId, (Objective) parent);

    // If applicable, get the pattern
    if ("RTT3".equals(type) || "RTT4".equals(type)) {
      tagObj.setPattern(element.getAttributeValue("pattern"));
    }

    // Get the value
    tagObj.setFormula(element.getAttributeValue("value"));

    // Return the newly created tag object
    return tagObj;
  }

  /**
   * Builds a RuleGroup from its relation type, execution mode and assessment query mode, then
   * recurses so that nested rules, groups and assignments get this group as parent.
   */
  private static RuleGroup getRuleGroup(RuleBase parent, Element element,
    Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    RuleLabels label = getLabel(element, element.getParentElement(), rootElement);

    RuleGroup ruleGroupObj = new RuleGroup(label, parent,
      getRuleGroupRelationType(element), getRuleGroupExecutionMode(element),
      getAssessmentQueryMode(element));

    setRuleID(element, ruleGroupObj);

    getObjects(ruleGroupObj, element, rootElement, rulesRoot, context);

    setRuleXmlNodeId(ruleGroupObj, element);

    List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(label);

    if (!dataItemsUsedInLabel.isEmpty()) {
      ruleGroupObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
    }

    return ruleGroupObj;
  }

  /**
   * Builds a leaf Rule. Its parent must be a RuleGroup, and its condition text comes from
   * getCondition. Rule has no recursion, so nested elements other than Label and Condition are not
   * turned into objects.
   */
  private static Rule getRule(RuleGroup parent, Element element,
    Element rootElement) throws AppException {

    RuleLabels label = getLabel(element, element.getParentElement(), rootElement);

    String ruleMode = element.getAttributeValue("rulemode");

    if (ruleMode == null) {
      // The default "all" matches no case in getNumericalRuleMode and therefore maps to 0.
      ruleMode = "all";
    }

    Rule ruleObj = new Rule(label, getNumericalRuleMode(ruleMode), parent,
      getCondition(element));

    setRuleID(element, ruleObj);

    setRuleXmlNodeId(ruleObj, element);

    List<String> dataItemsUsedInLabel = extractDataItemsUsedInLabel(label);

    if (!dataItemsUsedInLabel.isEmpty()) {
      ruleObj.setDataItemsReferencedInLabel(dataItemsUsedInLabel);
    }

    return ruleObj;
  }

  /**
   * Maps the rulemode text to Rule's numeric constants. "all" and any unrecognised value both
   * return 0.
   */
  private static int getNumericalRuleMode(String ruleMode) {

    if (ruleMode.equals("notquotation")) {
      return Rule.kNumericRuleNotQuotation;
    } else if (ruleMode.equals("notreassessment")) {
      return Rule.kNumericRuleNotReassessment;
    } else if (ruleMode.equals("neither")) {
      return Rule.kNumericRuleNeither;
    }

    return 0;
  }

  /**
   * Builds an assignment formula by joining the data item and the value with "=". For example,
   * dataitem "total" and value "a+b" give "total=a+b".
   */
  private static DataItemAssignment getDataItemAssignment(RuleGroup parent,
    Element element) {

    String dataItem = element.getAttributeValue("dataitem");
    String loadTargetString = element.getAttributeValue("loadtarget");
    // loadTarget is false only for the exact text "false"; an absent attribute or any other value
    // gives true.
    boolean loadTarget = "false".equals(loadTargetString) ? false : true;
    String value = element.getAttributeValue("value");
    String formula = dataItem + "=" + value;

    DataItemAssignment dataItemAssignment = new DataItemAssignment(parent,
      formula, dataItem, loadTarget);

    setRuleXmlNodeId(dataItemAssignment, element);

    return dataItemAssignment;
  }

  /**
   * Links a sub rule set into the current tree. The sub rule set is loaded through RuleSetCache
   * under a context id unique to this link. A local sub rule set keeps that context id on the
   * link. Otherwise, the sub rule set's data access and RDO list are merged into the current rules
   * root.
   */
  private static SubRuleSetLink getSubRuleSetLink(RuleBase parent,
    Element element, Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    String subRuleSetID = element.getAttributeValue("subrulesetid");

    // The link has no name or display texts. Only its id and its parent's id, both prefixed with
    // the rule-set id, are filled in.
    RuleLabels label = new RuleLabels("", getIdOldFormat(element, rootElement),
      getIdOldFormat(element.getParentElement(), rootElement), "", "", "", null,
      true);

    SubRuleSetLink srsl;

    String subRuleSetContextID = getSubRuleSetContextID(element, rootElement);

    // The loaded root is cast to SubRuleSet below, so the id must name a SubRuleSet.
    RulesRoot subRuleSetRoot = RuleSetCache.getDynamicRulesRoot(subRuleSetID,
      context, subRuleSetContextID);

    // local ruleset
    if (((SubRuleSet) subRuleSetRoot).isLocalContext()) {
      srsl = new SubRuleSetLink(label, subRuleSetID, rulesRoot, parent,
        subRuleSetContextID);
    } else {
      // global ruleset
      rulesRoot.fillDataAccessMap(subRuleSetRoot);
      // Entries are appended to the list returned by the current root's getImmutableRDOList, so
      // each global link adds the sub rule set's entries to it.
      rulesRoot.getImmutableRDOList().addAll(
        subRuleSetRoot.getImmutableRDOList());
      srsl = new SubRuleSetLink(label, subRuleSetID, rulesRoot, parent);
    }
    setRuleXmlNodeId(srsl, element);

    return srsl;

  }

  /**
   * This method returns a condition, given the XML element Rule.
   *
   * @param element The XML element node in the document.
   * @return The String representation of the condition.
   */

  public static String getCondition(Element element) {

    // An expression attribute takes precedence; when it is present, Condition children are not
    // read at all.
    String expression = element.getAttributeValue("expression");

    if (expression != null) {
      return expression;
    } else {

      // The 500 is only the buffer's starting capacity; it grows for longer conditions.
      StringBuffer conditionText = new StringBuffer(500);

      List<Element> list = element.getChildren("Condition");

      // Iterate through all the Conditions of the rule.
      Iterator<Element> i = list.iterator();

      // The flag keeps a conjunction from being placed before the first condition, so the first
      // condition's own conjunction attribute is never used.
      boolean firstCondition = true;

      while (i.hasNext()) {
        Element conditionElement = i.next();
        String rhs = conditionElement.getAttributeValue("dataitemrhs");
        String lhs = conditionElement.getAttributeValue("dataitemlhs");
        String operation = conditionElement.getAttributeValue("operation");
        String function = conditionElement.getAttributeValue("function");
        String conjunction = conditionElement.getAttributeValue("conjunction");
        String openingbrackets = conditionElement.getAttributeValue(
          "openingbrackets");
        String closingbrackets = conditionElement.getAttributeValue(
          "closingbrackets");

        if (conjunction == null) {
          conjunction = "and";
        }

        // Example: a first condition with lhs "a", operation ">", rhs "1" and openingbrackets "1"
        // gives "(a>1". A second condition with conjunction "or", function "isNull", rhs "b" and
        // closingbrackets "1" adds " or isNull(b)", so the result is "(a>1 or isNull(b))".
        String adjunct = getAdjunct(firstCondition, conjunction);

        String conditionPart = getConditionPart(lhs, rhs, operation, function);

        String openingParenthesis = getBrackets(openingbrackets, "(");
        String closingParenthesis = getBrackets(closingbrackets, ")");

        // Append the different portions of the condition to the buffer
        conditionText.append(adjunct).append(openingParenthesis).append(
          conditionPart).append(closingParenthesis);

        firstCondition = false;
      }

      // Convert the conditions to a single string
      return conditionText.toString();
    }

  }

  // Insert brackets for each opening/closing bracket
  private static String getBrackets(String number, String bracketSymbol) {

    // Missing, empty, non-numeric, zero or negative counts all produce no brackets. A count of "3"
    // with "(" gives "(((".
    if (number == null || number.length() == 0) {
      return "";
    }

    int num;

    try {
      num = Integer.parseInt(number);
    } catch (NumberFormatException e) {
      return "";
    }

    if (num > 0) {
      StringBuffer result = new StringBuffer();
      for (int i = 0; i < num; i++) {
        result.append(bracketSymbol);
      }

      return result.toString();
    } else {
      return "";
    }
  }

  // An adjunct is words such as "and".
  // If the first condition is not being processed,
  // we want to add an adjunct "and" or "or",
  // depending on the conjunction.
  private static String getAdjunct(boolean firstCondition, String conjunction) {

    String adjunct;

    if (firstCondition) {
      adjunct = "";
    } else {
      // Spaces are added on both sides so that the conjunction does not run into the surrounding
      // operands.
      adjunct = " " + conjunction + " ";
    }
    return adjunct;
  }

  // The condition part either contains a function,
  // i.e. begins with a text word, followed by a formula in brackets,
  // or contains a logical condition in the form dataitemlhs expression dataitemrhs.
  private static String getConditionPart(String lhsData, String rhsData,
    String operation, String function) {

    String conditionPart;
    // In the function form, lhs and operation are ignored and only the rhs appears inside the
    // parentheses. In the other form, the three parts are joined with no spaces, so "a", ">=" and
    // "5" give "a>=5".
    if (function != null) {
      conditionPart = function + "(" + rhsData + ")";
    } else {
      conditionPart = lhsData + operation + rhsData;
    }
    return conditionPart;
  }

  // Parse the rules recursively and create the objects
  private static void getObjects(RuleBase parent, Element element,
    Element rootElement, RulesRoot rulesRoot, RulesContext context)
    throws AppException, InformationalException {

    // Children list is obtained from the passed in XML object (always org.jdom.Element).
    List<Element> elements = element.getChildren();

    // An iterator is obtained.
    Iterator<Element> iter = elements.iterator();

    Element childElement;

    while (iter.hasNext()) {

      childElement = iter.next();

      // Children are dispatched by exact element name in document order. Rule and
      // DataItemAssignment cast the parent to RuleGroup, and ObjectiveTag expects an Objective
      // parent. Names with no case here, such as Label, Condition or DataAccess, are skipped.
      if (childElement.getName().equals("Rule")) {
        getRule((RuleGroup) parent, childElement, rootElement);
      } else if (childElement.getName().equals("RuleGroup")) {
        getRuleGroup(parent, childElement, rootElement, rulesRoot, context);
      } else if (childElement.getName().equals("RuleListGroup")) {
        getRuleListGroup(parent, childElement, rootElement, rulesRoot, context);
      } else if (childElement.getName().equals("ObjectiveGroup")) {
        getObjectiveGroup(parent, childElement, rootElement, rulesRoot, context);
      } else if (childElement.getName().equals("ObjectiveListGroup")) {
        getObjectiveListGroup(parent, childElement, rootElement, rulesRoot, context);
      } else if (childElement.getName().equals("Objective")) {
        getObjective(parent, childElement, rootElement, rulesRoot, context);
      } else if (childElement.getName().equals("ObjectiveTag")) {
        getTag(parent, childElement);
      } else if (childElement.getName().equals("DataItemAssignment")) {
        getDataItemAssignment((RuleGroup) parent, childElement);
      } else if (childElement.getName().equals("SubRuleSetLink")) {
        getSubRuleSetLink(parent, childElement, rootElement, rulesRoot, context);

      }
    }
  }

  /**
   * Only the exact value "or" gives logical OR; an absent attribute or any other value gives
   * logical AND.
   */
  private static RuleGroup.RelationType getRuleGroupRelationType(
    Element element) {

    String relationType = element.getAttributeValue("operation");

    if (relationType == null) {
      relationType = "and";
    }

    return ("or".equals(relationType)) ? RuleGroup.kLogicalOr : RuleGroup.kLogicalAnd;
  }

  private static RuleGroup.ExecutionMode getRuleGroupExecutionMode(
    Element element) {

    String mode = element.getAttributeValue("executionmode");

    if (mode == null) {
      mode = "executeall";
    }

    // An absent attribute or "executeall" executes all children; any other value selects
    // stop-on-result.
    return (mode.equals("executeall")) ? RuleGroup.kExecuteAll : RuleGroup.kStopOnResult;
  }

  private static RuleListGroup.LoopExecutionMode getLoopExecutionMode(
    Element element) {

    String mode = element.getAttributeValue("loopexecutionmode");

    if (mode == null) {
      mode = "succeedall";
    }

    // The four recognised values map to the four loop modes, and an absent attribute means succeed
    // on all. Any other value returns null.
    if (mode.equals("succeedall")) {
      return RuleListGroup.kSucceedOnAll;
    } else if (mode.equals("succeedone")) {
      return RuleListGroup.kSucceedOnOne;
    } else if (mode.equals("succeedonestop")) {
      return RuleListGroup.kSucceedOnOneStopOnResult;
    } else if (mode.equals("succeedallstop")) {
      return RuleListGroup.kSucceedOnAllStopOnResult;
    }

    return null;
  }

  /**
   * An absent attribute or "all" selects all objectives, and "highestpriority" maps to
   * kBestObjective. An unrecognised value returns null.
   */
  private static ObjectiveGroup.ObjectiveDeterminer getObjectiveDeterminer(
    Element element) {

    String determiner = element.getAttributeValue("conjunction");

    if (determiner == null) {
      return ObjectiveGroup.kAllObjectives;
    } else if (determiner.equals("all")) {
      return ObjectiveGroup.kAllObjectives;
    } else if (determiner.equals("first")) {
      return ObjectiveGroup.kFirstObjective;
    } else if (determiner.equals("highestvalue")) {
      return ObjectiveGroup.kHighestValueObjective;
    } else if (determiner.equals("highestpriority")) {
      return ObjectiveGroup.kBestObjective;
    }

    return null;
  }

  private static RuleGroup.AssessmentQueryMode getAssessmentQueryMode(
    Element element) {

    String mode = element.getAttributeValue("assessmentquerymode");

    if (mode == null) {
      return RuleGroup.kQueryAllItems;
    }

    // Only "querysingleitem" selects single-item querying; an absent attribute or any other value
    // queries all items.
    return (mode.equals("querysingleitem")) ? RuleGroup.kQuerySingleItem : RuleGroup.kQueryAllItems;
  }

  /**
   * Prefixes an element id with the rule-set id. For example, root "P1" and element "R7" give
   * "P1_R7".
   */
  private static String getIdOldFormat(Element currentElement,
    Element rootElement) {

    String rootId = rootElement.getAttributeValue("id");
    String id = currentElement.getAttributeValue("id");

    return rootId + "_" + id;
  }

  private static RuleLabels getLabel(Element element, Element parent,
    Element root) {

    // Every element passed here must have a Label child, since the label's children and attributes
    // are read without a null check.
    Element label = element.getChild("Label");
    String parentIdOldFormat = getIdOldFormat(parent, root);
    String idOldFormat = getIdOldFormat(element, root);
    String ruleName = getText(label.getChild("RuleName"));
    String successText = getText(label.getChild("SuccessText"));
    String failureText = getText(label.getChild("FailureText"));

    // A blank success or failure text falls back to the rule name, which is the same encoded
    // locale|value string.
    if (successText.trim().length() == 0) {
      successText = ruleName;
    }

    if (failureText.trim().length() == 0) {
      failureText = ruleName;
    }

    // Set default value (if attribute not found, assume true).
    boolean highlight = true;
    // Highlighting defaults to true when the attribute is absent. When it is present, only "true"
    // keeps it on.
    String highlightString = label.getAttributeValue("highlightonfailure");

    if (highlightString != null) {
      highlight = highlightString.equals("true");
    }

    String legislationLink = label.getAttributeValue("legislationlink");
    // summaryitem is read from the element itself, not from its Label. "true" maps to "T" and
    // "false" maps to "F"; anything else selects the constructor without a summary value.
    String summaryItem = element.getAttributeValue("summaryitem");
    String summaryItemValue = null;

    if (summaryItem != null) {
      if (summaryItem.equals("true")) {
        summaryItemValue = "T";
      } else if (summaryItem.equals("false")) {
        summaryItemValue = "F";
      }
    }

    if (summaryItemValue == null) {
      return new RuleLabels(ruleName, idOldFormat, parentIdOldFormat,
        successText, failureText, legislationLink, null, highlight);
    } else {
      return new RuleLabels(ruleName, idOldFormat, parentIdOldFormat,
        successText, failureText, legislationLink, null, highlight,
        summaryItemValue);
    }
  }

  /**
   * Joins every Text child into one string of locale|value pairs separated by "|". For example,
   * en/Hello and fr/Bonjour give "en|Hello|fr|Bonjour". A missing element or one with no Text
   * children gives "".
   */
  private static String getText(Element element) {

    // If there is no element any further down, return an empty string.
    if (element == null) {
      return "";
    }

    StringBuffer sb = new StringBuffer();

    List<Element> textElements = element.getChildren("Text");

    Iterator<Element> i = textElements.iterator();

    while (i.hasNext()) {
      Element text = i.next();

      if (sb.length() != 0) {
        sb.append("|");
      }

      sb.append(text.getAttributeValue("locale")).append("|").append(
        text.getAttributeValue("value"));
    }

    return sb.toString();
  }

  /**
   * Returns the product label tokens
   *
   * @param label to extract. Not null
   *
   * @return a not null list of strings
   *
   * @throws AppException
   */

  private static List<String> extractDataItemsUsedInLabel(RuleLabels label)
    throws AppException {
    String ruleName = label.getName();
    String successText = label.getSuccessText();
    String failureText = label.getFailText();

    // Tokens from the name, then the success text, then the failure text are appended in that
    // order. Duplicates across the three texts are kept.
    List<String> dataItemsNames = new LinkedList<>();
    List<String> dataItemsInRuleNames = null;
    List<String> dataItemsInSuccessText = null;
    List<String> dataItemsInFailureText = null;

    try {
      dataItemsInRuleNames = ExpressionParser.extractTokens(ruleName, true,
        false, true);
      dataItemsInSuccessText = ExpressionParser.extractTokens(successText, true,
        false, true);
      dataItemsInFailureText = ExpressionParser.extractTokens(failureText, true,
        false, true);
    } catch (Exception e) {
      // Any exception thrown by the parser is wrapped in an AppException with the
      // expression-parser id, so callers only see AppException.
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSER, e);
    }

    dataItemsNames.addAll(dataItemsInRuleNames);
    dataItemsNames.addAll(dataItemsInSuccessText);
    dataItemsNames.addAll(dataItemsInFailureText);

    return dataItemsNames;
  }

  private static String getRuleID(Element currentElement) {
    String ruleId = currentElement.getAttributeValue("ruleid");

    return ruleId;

  }

  /**
   * When the element has no ruleid attribute, the object's rule id is left untouched.
   */
  private static void setRuleID(Element element, RuleBase ruleObject) {

    String ruleid = getRuleID(element);

    // Set ruleid to ruleobject
    if (ruleid != null) {
      ruleObject.setRuleID(ruleid);
    }
  }

  /**
   * The element must have a parent element, whose id becomes the parent node id; either id may be
   * null when the attribute is absent.
   */
  private static void setRuleXmlNodeId(RuleBase rule, Element element) {
    rule.setXmlNodeId(element.getAttributeValue("id"));
    rule.setXmlParentNodeId(
      element.getParentElement().getAttributeValue("id"));
  }

  private static boolean isGlobalsRDODeclaredInRuleSet(
    List<Element> dataAccessElements) {

    // A null or empty list gives false. The scan stops at the first DataAccess named exactly
    // "Globals".
    if (dataAccessElements != null) {

      Iterator<Element> dataAccessIterator = dataAccessElements.iterator();

      Element dataAccessElement = null;

      String dataAccessName = null;

      while (dataAccessIterator.hasNext()) {

        dataAccessElement = dataAccessIterator.next();

        dataAccessName = dataAccessElement.getAttributeValue("name");

        if ("Globals".equals(dataAccessName)) {

          return true;

        }

      }

    }

    return false;

  }

  /**
   * Builds a context id from the rule-set id, the linked sub rule set id and the link element's
   * id. For example, "P1", "S2" and "L3" give "P1_S2_L3", so two links to the same sub rule set
   * get different ids.
   */
  private static String getSubRuleSetContextID(Element element,
    Element rootElement) {

    StringBuffer subRuleSetContextID = new StringBuffer();

    subRuleSetContextID.append(rootElement.getAttributeValue("id"));

    subRuleSetContextID.append("_");

    subRuleSetContextID.append(element.getAttributeValue("subrulesetid"));

    subRuleSetContextID.append("_");

    subRuleSetContextID.append(element.getAttributeValue("id"));

    return subRuleSetContextID.toString();

  }

}
