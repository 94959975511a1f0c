package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.Objective;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 *
 * The static nested classes here are Action classes applicable to Objectives.
 *
 *
 */
public final class ObjectiveActions {

  private ObjectiveActions() {
    // prevent instantiation
  }

  /**
   * This method ensures that an Objective RecordID is unique across the
   * document containing the given node.
   * 
   * @param node The objective element (or its parent) being validated.
   * @param recordId The ID that should be validated (converted to a
   *          string).
   */
  static void validateObjectiveRecordId(final Element node,
      final String recordId) throws AppException {
    
    // Use xpath to find all Objective elements with a recordid attribute
    final List<?> objList = XPathHelper.getElementsByXPath(node.getDocument(), "//Objective/@recordid");//$NON-NLS-1$
    
    Iterator<?> i = objList.iterator();
    while (i.hasNext()) {
      // Attribute
      Attribute objRecordIDAttr = (Attribute) i.next();
      
      // Check recordid's against node just created
      if (objRecordIDAttr.getParent() != node) {
        if (objRecordIDAttr.getValue().equals(recordId)) {
          // Record ids are compared as strings across the whole document, skipping the attribute
          // that belongs to node itself.
          throw new AppException(RULES.ID_EDITOR_OBJECTIVE_RECORDID_EXISTS).arg(recordId) ;
        }
      }
      
    }
  }

  /**
   * Reads an objective node from an xml document and returns an Objective.
   */
  static public class Read extends NodeAction {

    @Override
    public Object processNode(final Element node) throws AppException,
        InformationalException {
      final Objective objective = new Objective();

      // Get the contents of an objective base if one exists
      buildObjectiveBase(node, objective);

      // Get the contents of an objective if one exists
      ObjectiveActions.buildObjective(node, objective);
      return objective;
    }
  }

  /**
   * Adds the objective as a new child node of the node passed to it
   */
  public static class Create extends NodeAction {

    private final Objective objective;

    public Create(final Objective objective) {
      this.objective = objective;
    }

    @Override
    public Object processNode(final Element node) throws AppException {

      // ---------Create a valid objective

      if (isOnlineEditor()) {
        // All these checks run only in the online editor; otherwise the objective is written
        // unchecked.
        validateObjectiveLocation(node);
        // make sure objective record id is not already used
        final String recordId = objective.getObjectiveRecordID();
        validateObjectiveRecordId(node, recordId);
        // make sure objective ruleid is valid(do not create rule id if blank)
        final String newRuleID = objective.getRuleID();
        if (newRuleID != null && newRuleID.trim().length() != 0) {
          // Passes false for a new objective; Modify passes true for an existing one.
          Validator.validateRuleID(node, newRuleID, false);
        }
      }

      // The base element is created and attached first, then its attributes are filled, so the
      // record-id check above sees the document without this objective.
      final Element ruleBaseElement = createRuleBaseXML(node, objective);

      updateObjectiveBaseXML(ruleBaseElement, objective);
      updateObjectiveXML(ruleBaseElement, objective);

      // Returns the new node id, while Modify returns null.
      return objective.getNodeId();
    }

    /**
     * Throws exception if node is neither an ObjectiveGroup nor an ObjectiveListGroup.
     * @param node node to insert into
     * @throws AppException
     */
    private void validateObjectiveLocation(final Element node) throws AppException {

      // Objectives cannot be created outside of objective groups or objective list groups
      final boolean inObjectiveGroup = node.getName().equals("ObjectiveGroup"); //$NON-NLS-1$
      final boolean inObjectiveListGroup = node.getName().equals("ObjectiveListGroup"); //$NON-NLS-1$
      
      if (!inObjectiveGroup && !inObjectiveListGroup) {
        throw new AppException(RULES.ID_EDITOR_OBJECTIVE_PARENT);
      }
    }

  }

  /**
   * Updates the node passed to it with the objective data
   */
  public static class Modify extends NodeAction {

    private final Objective objective;

    public Modify(final Objective objective) {
      this.objective = objective;
    }

    @Override
    public Object processNode(final Element node) throws AppException {
      if (isOnlineEditor()) {
        // Here node is the objective itself, so its own record id is skipped in the check.
        validateObjectiveRecordId(node, objective.getObjectiveRecordID());
        // make sure rule id is valid
        final String newRuleID = objective.getRuleID();
        if (newRuleID != null && newRuleID.trim().length() != 0) {
          Validator.validateRuleID(node, newRuleID, true);
        }
      }

      updateObjectiveBaseXML(node, objective);
      updateObjectiveXML(node, objective);
      return null;
    }
  }

  /**
   * Updates the objective XML element with objective object data.
   * 
   * @param objectiveElement
   * @param objective - The objective data object containing new objective data
   */
  static void updateObjectiveXML(final Element objectiveElement,
      final Objective objective) {

    // description
    objectiveElement.setAttribute("description", objective.getDescription()); //$NON-NLS-1$
    // targetId
    objectiveElement.setAttribute("targetid", objective.getTargetId()); //$NON-NLS-1$
    // rateType
    objectiveElement.setAttribute("ratetype", objective.getRateType()); //$NON-NLS-1$

    // related reference - optional attribute
    String relatedReference = objective.getRelatedReference();
    if (relatedReference != null && !relatedReference.equals("")) { //$NON-NLS-1$
      objectiveElement.setAttribute("relatedreference", //$NON-NLS-1$
          relatedReference);
    } else {
      objectiveElement.removeAttribute("relatedreference"); //$NON-NLS-1$
    }

    // rateTarget
    objectiveElement.setAttribute("ratetarget", objective.getRateTarget()); //$NON-NLS-1$

    // rateFcType - optional attribute
    final String rateFcType = objective.getRateFcType();
    // A null or empty value removes the attribute.
    if (rateFcType == null || "".equals(rateFcType)) { //$NON-NLS-1$
      objectiveElement.removeAttribute("ratefctype"); //$NON-NLS-1$
    } else {
      objectiveElement.setAttribute("ratefctype", rateFcType); //$NON-NLS-1$
    }

    // update deduction allowable flag with the objective base
    // object
    objectiveElement.setAttribute("deductionallowable", String //$NON-NLS-1$
        .valueOf(objective.isDeductionAllowable()));

    objectiveElement.setAttribute("recordid", String.valueOf(objective //$NON-NLS-1$
        .getObjectiveRecordID()));
  }

  /**
   * Builds Objective object from an XML element. At this level it only
   * builds those elements specific to Objectives
   * 
   * @param node The parent element
   * @param objective The Objective object
   * 
   */
  protected static void buildObjective(final Element node,
      final Objective objective) {

    // getDescription
    objective.setDescription(node.getAttributeValue("description")); //$NON-NLS-1$
    // gettTarget
    objective.setTargetId(node.getAttributeValue("targetid")); //$NON-NLS-1$
    // getRateType
    objective.setRateType(node.getAttributeValue("ratetype")); //$NON-NLS-1$
    // getRateTarget
    objective.setRateTarget(node.getAttributeValue("ratetarget")); //$NON-NLS-1$
    // getRateFcType
    objective.setRateFcType(node.getAttributeValue("ratefctype")); //$NON-NLS-1$
    // isDeductionAllowable
    objective.setDeductionAllowable(NodeAction.getBoolean(node
        .getAttribute("deductionallowable"))); //$NON-NLS-1$
    // recordid
    objective.setRecordID((node.getAttributeValue("recordid")));//$NON-NLS-1$
    // related reference
    objective.setRelatedReference((node.getAttributeValue("relatedreference")));//$NON-NLS-1$
  }

}
