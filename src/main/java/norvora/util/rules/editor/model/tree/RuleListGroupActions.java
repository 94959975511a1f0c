package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.RuleListGroup;

import org.jdom.Element;

/**
 * Helper class for adding or retrieving the attributes associated with a rule
 * list group.
 *
 */
public final class RuleListGroupActions extends RuleGroupActions {

  // __________________________________________________________________________
  /**
   * Prevent construction.
   */
  private RuleListGroupActions() {
    super();
  }

  // __________________________________________________________________________
  /**
   * Reads the element and returns a representation of a rule list group.
   */
  public static class Read extends NodeAction {
    @Override
    public Object processNode(Element node) throws AppException,
        InformationalException {

      RuleListGroup ruleListGroup = new RuleListGroup();
      buildRuleBase(node, ruleListGroup);
      // List groups carry all rule group attributes as well, so the base, group and list group
      // readers run in that order.
      buildRuleGroup(node, ruleListGroup);
      buildRuleListGroup(node, ruleListGroup);

      return ruleListGroup;
    }
  }

  // __________________________________________________________________________
  /**
   * Creates a node.
   */
  public static class Create extends NodeAction {

    private final RuleListGroup ruleListGroup;

    public Create(final RuleListGroup newRuleListGroup) {

      ruleListGroup = newRuleListGroup;

    }

    @Override
    public Object processNode(Element node) throws AppException,
        InformationalException {

      if (isOnlineEditor()) {

        // Only in the online Editor
        validateListRDO(ruleListGroup.getListGroup());
        // Only for RuleListGroups, in the online Editor
        validateListGroupLocation(node);
        // Only in the online Editor
        validateRuleGroupAndRuleListGroupInObjective(node);

        String newRuleID = ruleListGroup.getRuleID();

        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, false);
        }
      }

      Element ruleElement = createRuleBaseXML(node, ruleListGroup);

      updateRuleBaseXML(ruleElement, ruleListGroup);
      // Group attributes are written before list group attributes because a list group extends a
      // rule group.
      RuleGroupActions.updateRuleGroupXML(ruleElement, ruleListGroup);
      RuleListGroupActions.updateRuleListGroupXML(ruleElement, ruleListGroup);

      return ruleListGroup.getNodeId();

    }

    private void validateListGroupLocation(final Element node)
        throws AppException {

      // RuleListGroup can only be added to
      // RuleGroup, Objective, ObjectiveGroup, RuleListGroup, ObjectiveListGroup
      // or Rules Root if there are no other RuleGroups
      final boolean inRuleGroup = node.getName().equals(
          "RuleGroup");
      final boolean inObjective = node.getName().equals(
          "Objective");
      final boolean inObjectiveGroup = node.getName().equals(
          "ObjectiveGroup");
      final boolean inRuleListGroup = node.getName().equals(
          "RuleListGroup");
      final boolean inObjectiveListGroup = node.getName().equals(
          "ObjectiveListGroup");

      // The allowed parents are the same five that a rule group accepts; only the error raised for
      // any other parent differs.
      if (!(inRuleGroup || inObjective || inObjectiveGroup || inRuleListGroup || inObjectiveListGroup)) {

        // only supported at rules root level if no other RuleGroup
        boolean inRulesRoot = isRulesRoot(node);

        if (inRulesRoot) {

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
              RULES.ID_EDITOR_RULELISTGROUP_PARENT);
        }

      }

    }

  }

  // __________________________________________________________________________
  /**
   * Modifies a node.
   */
  public static class Modify extends NodeAction {

    private final RuleListGroup ruleListGroup;

    public Modify(final RuleListGroup existingRuleListGroup) {

      ruleListGroup = existingRuleListGroup;

    }

    @Override
    public Object processNode(Element node) throws AppException {

      if (isOnlineEditor()) {

        // Only in the online Editor
        validateListRDO(ruleListGroup.getListGroup());

        String newRuleID = ruleListGroup.getRuleID();

        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, true);
        }
      }

      updateRuleBaseXML(node, ruleListGroup);
      RuleGroupActions.updateRuleGroupXML(node, ruleListGroup);
      RuleListGroupActions.updateRuleListGroupXML(node, ruleListGroup);

      return node;

    }

  }

  // __________________________________________________________________________
  /**
   * Writes attributes for:
   * <ul>
   * <li>RuleListGroup.loopExecutionMode</li>
   * <li>RuleListGroup.listGroup</li>
   * </ul>
   *
   * @param ruleElement    element the attributes are written to
   * @param ruleListGroup  rule list group the values are copied from
   */
  protected static void updateRuleListGroupXML(final Element ruleElement,
      final RuleListGroup ruleListGroup) {

    // Loop Execution Mode
    final String loopExecutionMode = ruleListGroup.getLoopExecutionMode();

    // The default loop mode is removed rather than written; a null mode throws
    // NullPointerException.
    if (loopExecutionMode
        .equals("succeedall")) {
      ruleElement.removeAttribute("loopexecutionmode");
    } else {
      ruleElement.setAttribute("loopexecutionmode",
          loopExecutionMode);
    }

    // listgroup is always written; unlike the modes it has no default that lets it be omitted.
    ruleElement.setAttribute("listgroup", ruleListGroup
        .getListGroup());

  }

  // __________________________________________________________________________
  /**
   * Processes a <code>Node</code> representing a rule list group and updates
   * the <code>RuleListGroup</code> with the attribute values of the rule list
   * group. If the loop execution mode does not exist then a default value is
   * used.
   * <ul>
   * Reads the attributes for:
   * <li>RuleListGroup.loopExecutionMode</li>
   * <li>RuleListGroup.listGroup</li>
   * </ul>
   * The list group is null if the attribute does not exist.
   *
   * @param node           element representing a rule list group
   * @param ruleListGroup  rule list group to update with the attribute values
   */
  protected static void buildRuleListGroup(final Element node,
      final RuleListGroup ruleListGroup) {

    // Loop Execution Mode
    String loopExecutionMode = node
        .getAttributeValue("loopexecutionmode");
    if (loopExecutionMode == null) {
      ruleListGroup
          .setLoopExecutionMode("succeedall");
    } else {
      ruleListGroup.setLoopExecutionMode(loopExecutionMode);
    }

    // This is left null when the attribute is absent; no default is applied.
    ruleListGroup.setListGroup(node
        .getAttributeValue("listgroup"));

  }

}
