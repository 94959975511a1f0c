/*
 * Converts ObjectiveGroup models to and from their JDOM elements through three NodeAction
 * subclasses. Read builds a model from an element, Create appends a new child under a parent
 * element, and Modify rewrites an existing element in place. Both writing paths apply the base
 * update and then the conjunction update. In the online editor they validate first. The static
 * helpers at the end map the conjunction attribute in both directions, with "all" as the default
 * that is stored by leaving the attribute out. ObjectiveListGroupActions reuses these helpers.
 */
package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.ObjectiveGroup;

import org.jdom.Element;

public class ObjectiveGroupActions {

  /**
   * The protected constructor blocks direct instantiation but still lets ObjectiveListGroupActions
   * extend this class.
   */
  protected ObjectiveGroupActions() {}

  public static class Read extends NodeAction {
    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) throws AppException,
    InformationalException {


      ObjectiveGroup objectiveGroup = new ObjectiveGroup();

      buildObjectiveBase(node, objectiveGroup);

      buildObjectiveGroup(node, objectiveGroup);

      return objectiveGroup;
    }

  }

  public static class Create extends NodeAction {

    private final ObjectiveGroup objectiveGroup;

    public Create(ObjectiveGroup pObjectiveGroup) {

      objectiveGroup = pObjectiveGroup;
    }

    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) throws AppException,
    InformationalException {

      // Location, sub-rule-set and rule ID checks run only in the online editor; in any other
      // context the element is written without them.
      if (isOnlineEditor()) {

        validateObjectiveGroupLocation(node);
        validateSubRuleSetObjectiveGroup(node);

        // validate the Rule ID
        String newRuleID = objectiveGroup.getRuleID();

        // A null or blank rule ID skips validation; Create passes false as the third argument
        // where Modify passes true.
        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, false);
        }
      }

      // The updates below target the newly created child element, not the parent node, and the
      // method returns the model's node ID rather than an element.
      Element ruleBaseElement = createRuleBaseXML(node, objectiveGroup);

      updateObjectiveBaseXML(ruleBaseElement, objectiveGroup);

      updateObjectiveGroupXML(ruleBaseElement, objectiveGroup);

      return objectiveGroup.getNodeId();
    }

    /** Validate the location of the new ObjectiveGroup.
     *
     */
    private void validateObjectiveGroupLocation(Element node)
    throws AppException {

      // A group may sit directly inside an ObjectiveGroup or ObjectiveListGroup. Otherwise it must
      // be at the rules root, and only while that root has no group of either kind. For example, a
      // root that already holds one ObjectiveListGroup rejects a new ObjectiveGroup with the
      // root-level error.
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
          throw new AppException(RULES.ID_EDITOR_OBJECTIVEGROUP_PARENT);
        }
      }
    }

  } // Create

  public static class Modify extends NodeAction {

    private final ObjectiveGroup objectiveGroup;

    public Modify(ObjectiveGroup pObjectiveGroup) {

      objectiveGroup = pObjectiveGroup;
    }

    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) throws AppException {

      if (isOnlineEditor()) {
        // validate the Rule ID
        String newRuleID = objectiveGroup.getRuleID();

        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, true);
        }
      }

      // Modify writes into the given node itself and returns that same node.
      updateObjectiveBaseXML(node, objectiveGroup);

      updateObjectiveGroupXML(node, objectiveGroup);

      return node;
    }
  }

  protected static void updateObjectiveGroupXML(Element ruleBaseElement,
      ObjectiveGroup objectiveGroup) {

    String conjunction = objectiveGroup.getConjunction();
    // "all" is stored by removing the attribute, so buildObjectiveGroup reads it back as "all"; a
    // null conjunction throws NullPointerException here.
    if (conjunction.equals("all")) {
      ruleBaseElement.removeAttribute("conjunction");
    } else {
      ruleBaseElement.setAttribute("conjunction", conjunction);
    }
  }

  protected static void buildObjectiveGroup(Element node,
      ObjectiveGroup pObjectiveGroup) {

    String conjunction = node.getAttributeValue("conjunction");
    // A missing attribute maps to "all", mirroring the removal in updateObjectiveGroupXML.
    if (conjunction == null) {
      pObjectiveGroup.setConjunction("all");
    } else {
      pObjectiveGroup.setConjunction(conjunction);
    }
  }
}
