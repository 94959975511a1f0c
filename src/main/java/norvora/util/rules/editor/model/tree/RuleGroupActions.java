package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.RuleGroup;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Helper class for adding or retrieving the attributes associated with a
 * rule group.
 *
 */
public class RuleGroupActions {

  // __________________________________________________________________________
  /**
   * Prevent construction;
   */
  protected RuleGroupActions() {
    super();
  }

  // __________________________________________________________________________
  /**
   * Reads the element and returns a representation of a rule group.
   */
  public static class Read extends NodeAction {
    @Override
    public Object processNode(Element node) throws AppException,
        InformationalException {

      RuleGroup rg = new RuleGroup();
      buildRuleBase(node, rg);
      buildRuleGroup(node, rg);
      return rg;
    }
  }

  // __________________________________________________________________________
  /**
   * Creates a node.
   */
  public static class Create extends NodeAction {

    private final RuleGroup ruleGroup;

    public Create(final RuleGroup newRuleGroup) {
      ruleGroup = newRuleGroup;
    }

    @Override
    public Object processNode(Element node) throws AppException {

      // Location, objective and rule ID checks run only in the online editor; elsewhere any parent
      // is accepted.
      if (isOnlineEditor()) {
        // Only for RuleGroups, in the online Editor
        validateGroupLocation(node);
        // Only in the online Editor
        validateRuleGroupAndRuleListGroupInObjective(node);

        String newRuleID = ruleGroup.getRuleID();

        // A null or blank rule ID skips validation because the ID is optional; false marks this as
        // a new rule rather than an edit.
        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, false);
        }
      }
      // The new element must exist before its attributes are written, so creation comes before
      // both updates.
      Element ruleElement = createRuleBaseXML(node, ruleGroup);

      updateRuleBaseXML(ruleElement, ruleGroup);
      updateRuleGroupXML(ruleElement, ruleGroup);

      // Create returns the new node's ID, while Modify returns the element itself, so callers must
      // not treat the two results alike.
      return ruleGroup.getNodeId();

    }

    private void validateGroupLocation(final Element node) throws AppException {

      // Group can only be added to
      // RuleGroup, RuleListGroup, Objective, ObjectiveGroup,
      // ObjectiveListGroup or Rules Root if there are no other RuleGroups in
      // Rules Root
      final boolean inRuleGroup = node.getName().equals(
          "RuleGroup");
      final boolean inRuleListGroup = node.getName().equals(
          "RuleListGroup");
      final boolean inObjective = node.getName().equals(
          "Objective");
      final boolean inObjectiveGroup = node.getName().equals(
          "ObjectiveGroup");
      final boolean inObjectiveListGroup = node.getName().equals(
          "ObjectiveListGroup");

      // Any of these five parents is always accepted; every other parent falls through to the
      // rules root check.
      if (!(inRuleGroup || inRuleListGroup || inObjective || inObjectiveGroup || inObjectiveListGroup)) {

        boolean inRulesRoot = isRulesRoot(node);

        // At the rules root a group is allowed only while the root holds no RuleGroup and no
        // RuleListGroup, so the root never carries more than one group.
        if (inRulesRoot) { // only supported at rules root level if no other
          // RuleGroup

          final boolean hasRuleGroup = !node
              .getChildren("RuleGroup").isEmpty();
          final boolean hasRuleListGroup = !node
              .getChildren("RuleListGroup").isEmpty();

          if (hasRuleGroup || hasRuleListGroup) {
            throw new AppException(
                RULES.ID_EDITOR_ROOTLEVEL_ONE_RULEGROUP);
          }

        } else {
          throw new AppException(
              RULES.ID_EDITOR_RULEGROUP_PARENT);
        }

      }

    }
  }

  // __________________________________________________________________________
  /**
   * Modifies a node
   *
   *
   */
  public static class Modify extends NodeAction {
    private final RuleGroup ruleGroup;

    public Modify(final RuleGroup existingRuleGroup) {
      ruleGroup = existingRuleGroup;
    }

    @Override
    public Object processNode(Element node) throws AppException {

      // A non-empty RuleID must be valid
      if (isOnlineEditor()) {
        String newRuleID = ruleGroup.getRuleID();

        // True marks this as an edit of an existing rule, which differs from the false passed on
        // creation.
        if (newRuleID != null && newRuleID.trim().length() != 0) { // the ID
          // is optional
          Validator.validateRuleID(node, newRuleID, true);
        }
      }

      updateRuleBaseXML(node, ruleGroup);
      updateRuleGroupXML(node, ruleGroup);

      return node;
    }

  }

  // __________________________________________________________________________
  /**
   * Updates a node
   *
   *
   * <ul>
   * Writes attributes for:
   * <li>RuleGroup.summaryItem</li>
   * <li>RuleGroup.operation</li>
   * <li>RuleGroup.executionMode</li>
   * <li>RuleGroup.assessmentQueryMode</li>
   * </ul>
   * This element is modified as attributes are being added or removed from within it.
   *
   *
   * @param ruleElement  <code>Element</code> representing a rule to write the
   * attributes to
   * @param ruleGroup    <code>RuleGroup</code >representing a rule group that
   * the values are copied from.
   */
  protected static void updateRuleGroupXML(final Element ruleElement,
      final RuleGroup ruleGroup) {

    // Unlike the other attributes, summaryitem is always written, even when it is false.
    ruleElement.setAttribute("summaryitem", ruleGroup.isSummaryItem() ? "true" : "false");

    // Operation
    String operation = ruleGroup.getOperation();
    // Default values are removed rather than written, so the XML stays minimal and the read side
    // restores them. A null operation, execution mode or query mode throws NullPointerException
    // here.
    if (operation.equals("and")) {
      ruleElement.removeAttribute("operation");
    } else {
      ruleElement.setAttribute("operation", operation);
    }

    // Execution Mode
    String executionMode = ruleGroup.getExecutionMode();
    if (executionMode.equals("executeall")) {
      ruleElement.removeAttribute("executionmode");
    } else {
      ruleElement.setAttribute("executionmode", executionMode);
    }

    // Assessment Query Mode
    String assessmentQueryMode = ruleGroup.getAssessmentQueryMode();
    if (assessmentQueryMode.equals("queryallitems")) {
      ruleElement.removeAttribute("assessmentquerymode");
    } else {
      ruleElement.setAttribute("assessmentquerymode",
          assessmentQueryMode);
    }

  }

  // __________________________________________________________________________
  /**
   * Processes a <code>Node</code> representing a rule group and updates the
   * RuleGroup with the attribute values of the rule group.  If an attribute
   * does not exist then the value will be pre-populated with a default value.
   *
   * <ul>
   * Reads attributes for:
   * <li>RuleGroup.summaryItem</li>
   * <li>RuleGroup.operation</li>
   * <li>RuleGroup.executionMode</li>
   * <li>RuleGroup.assessmentQueryMode</li>
   * </ul>
   * These values may contain default values if they do not exist.
   *
   * @param node   <code>Node<code> representing a rule group to obtain attribute values
   * @param ruleGroup   <code>RuleGroup</code> to with the attribute values
   *  read from the node
   */
  protected static void buildRuleGroup(Element node, RuleGroup ruleGroup) {

    // summaryitem
    Attribute summaryItemAttribute = node
        .getAttribute("summaryitem");
    // the attribute is optional, default to false
    if (summaryItemAttribute == null) {
      ruleGroup.setSummaryItem(false);
    } else {
      // The attribute is present, so its text is parsed as a boolean.
      ruleGroup.setSummaryItem(NodeAction.getBoolean(summaryItemAttribute));
    }

    // Operation
    String operation = node.getAttributeValue("operation");
    // These defaults must match the values the update method strips, or a round trip would change
    // the group.
    if (operation == null) {
      ruleGroup.setOperation("and");
    } else {
      ruleGroup.setOperation(operation);
    }

    String executionMode = node.getAttributeValue("executionmode");
    if (executionMode == null) {
      ruleGroup.setExecutionMode("executeall");
    } else {
      ruleGroup.setExecutionMode(executionMode);
    }

    String assessmentQueryMode = node
        .getAttributeValue("assessmentquerymode");
    if (assessmentQueryMode == null) {
      ruleGroup
          .setAssessmentQueryMode("queryallitems");
    } else {
      ruleGroup.setAssessmentQueryMode(assessmentQueryMode);
    }

  }

}
