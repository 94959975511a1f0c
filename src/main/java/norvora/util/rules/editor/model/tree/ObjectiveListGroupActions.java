/*
 * Applies the ObjectiveGroup Read/Create/Modify pattern to ObjectiveListGroup, adding a listgroup
 * attribute on top of the conjunction handling reused from ObjectiveGroupActions. Read fills the
 * base fields, then the conjunction, then the list group. Create and Modify write the base
 * attributes, then the conjunction, then listgroup onto the element. In the online editor both
 * writing paths also pass the list group value to validateListRDO before checking the rule ID.
 */
package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.ObjectiveListGroup;

import org.jdom.Element;

/**
 * This class operates on ObjectiveListGroup objects.
 */
public final class ObjectiveListGroupActions extends ObjectiveGroupActions {

  /**
   * The private constructor plus the final modifier leave only the nested actions and static
   * helpers usable.
   */
  private ObjectiveListGroupActions() {}

  public static class Read extends NodeAction {
    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) throws AppException,
    InformationalException {

      ObjectiveListGroup objectiveListGroup = new ObjectiveListGroup();

      buildObjectiveBase(node, objectiveListGroup);

      // A missing conjunction attribute becomes "all" here, just as for a plain ObjectiveGroup.
      ObjectiveGroupActions.buildObjectiveGroup(node, objectiveListGroup);

      buildObjectiveListGroup(node, objectiveListGroup);

      return objectiveListGroup;
    }
  }

  public static class Create extends NodeAction {

    private final ObjectiveListGroup objectiveListGroup;

    public Create(ObjectiveListGroup pObjectiveListGroup) {

      objectiveListGroup = pObjectiveListGroup;
    }

    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) throws AppException,
    InformationalException {

      if (isOnlineEditor()) {

        // The sub-rule-set check runs before the location check here, the reverse of
        // ObjectiveGroupActions.Create. Both run before the list group and rule ID checks.
        validateSubRuleSetObjectiveGroup(node);
        validateObjectiveListGroupLocation(node);
        validateListRDO(objectiveListGroup.getListGroup());

        // validate the Rule ID
        String newRuleID = objectiveListGroup.getRuleID();

        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, false);
        }
      }

      Element ruleBaseElement = createRuleBaseXML(node, objectiveListGroup);

      updateObjectiveBaseXML(ruleBaseElement, objectiveListGroup);

      // An "all" conjunction is written by removing the attribute, so list groups share the same
      // default as plain groups.
      updateObjectiveGroupXML(ruleBaseElement, objectiveListGroup);

      updateObjectiveListGroupXML(ruleBaseElement, objectiveListGroup);

      return objectiveListGroup.getNodeId();
    }

    /**
     * Validate the location of the new ObjectiveListGroup.
     */
    private void validateObjectiveListGroupLocation(Element node)
    throws AppException {

      // The rule matches the ObjectiveGroup location check, including the one-group-per-root
      // limit. The only difference is the error ID thrown when the parent is neither a group nor
      // the rules root.
      boolean inObjectiveGroup = node.getName().equals("ObjectiveGroup");

      boolean inObjectiveListGroup = node.getName().equals(
      "ObjectiveListGroup");

      if (!inObjectiveGroup && !inObjectiveListGroup) {

        boolean inRulesRoot = isRulesRoot(node);

        if (inRulesRoot) {

          boolean hasObjectiveGroups = !node.getChildren("ObjectiveGroup")
          .isEmpty();
          boolean hasObjectiveListGroups = !node.getChildren("ObjectiveListGroup")
          .isEmpty();

          if (!hasObjectiveGroups && !hasObjectiveListGroups) {
            // Valid location
          } else {
            throw new AppException(RULES.ID_EDITOR_ROOTLEVEL_ONE_OBJECTIVEGROUP);
          }
        } else {
          throw new AppException(RULES.ID_EDITOR_OBJECTIVELISTGROUP_PARENT);
        }
      }
    }
  }

  public static class Modify extends NodeAction {

    private final ObjectiveListGroup objectiveListGroup;

    public Modify(ObjectiveListGroup pObjectiveListGroup) {

      objectiveListGroup = pObjectiveListGroup;
    }

    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) throws AppException {

      if (isOnlineEditor()) {

        // Modify does not recheck the location; it checks only the list group value and the rule
        // ID, passing true.
        validateListRDO(objectiveListGroup.getListGroup());

        // validate the Rule ID
        String newRuleID = objectiveListGroup.getRuleID();

        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, true);
        }
      }

      updateObjectiveBaseXML(node, objectiveListGroup);

      updateObjectiveGroupXML(node, objectiveListGroup);

      updateObjectiveListGroupXML(node, objectiveListGroup);

      return node;
    }
  }

  protected static void updateObjectiveListGroupXML(Element ruleBaseElement,
      ObjectiveListGroup objectiveListGroup) {

    // Unlike conjunction, listgroup has no default that is dropped; the attribute is written on
    // every create and modify.
    ruleBaseElement.setAttribute("listgroup",
        objectiveListGroup.getListGroup());
  }

  protected static void buildObjectiveListGroup(Element node,
      ObjectiveListGroup pObjectiveListGroup) {
    // getAttributeValue returns null when the attribute is absent, so a missing listgroup leaves
    // the model's list group null.
    pObjectiveListGroup.setListGroup(node
        .getAttributeValue("listgroup"));
  }

}
