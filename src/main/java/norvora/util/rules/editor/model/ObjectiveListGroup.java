package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleSet;

/**
 * This class models an objective list group of the rules. It extends the
 * objective group.
 *
 */
public class ObjectiveListGroup extends ObjectiveGroup {

  /**
   * The identifier of the rule data object that this list group refers to.
   */
  private String listGroup;

  /**
   * Constructor
   */
  public ObjectiveListGroup() {
  }

  /**
   * Constructor
   *
   * @param pPriority The priority of this list rule group.
   * @param pHighlightOnFailure Whether this list rule group should be
   * highlighted if it fails.
   * @param pLegislationLink A link to any relevant legislation.
   * @param pComment A comment explaining what the list rule group does and
   * why.
   * @param pName The name of the list objective group.
   * @param pConjunctionCode The conjunction code.
   * @param pDefaultSuccessText The default success text
   * @param pDefaultFailureText The default failure text
   * @param pListRulesDataObjectId The identifier of the rule data object
   * that this list group refers to.
   */
  public ObjectiveListGroup(
    int pPriority, boolean pHighlightOnFailure, String pLegislationLink,
    String pComment, String pName, String pConjunctionCode,
    String pDefaultSuccessText, String pDefaultFailureText,
    String pListRulesDataObjectId) {
    // The parent constructor runs first, so the list group is set only after all inherited fields
    // are in place.
    super(
      pPriority, pHighlightOnFailure, pLegislationLink, pComment, pName,
      pConjunctionCode, pDefaultSuccessText, pDefaultFailureText);
    setListGroup(pListRulesDataObjectId);
  }

  /**
   * Retrieves the identifier of the rule data object that this list group
   * refers to.
   *
   * @return The identifier of the rule data object that this list group
   * refers to.
   */
  public String getListGroup() {
    return listGroup;
  }

  /**
   * Retrieves the display name of the rule data object that this list group
   * refers to.
   * <p>
   * The display name is the RDO Names modified to form the resource names
   *
   * @return The display name of the rule data object that this list group
   * refers to.
   */
  public String getListGroupDisplayName() {
    // The stored identifier goes through RuleSet unchanged; a null list group is passed on as
    // null.
    return RuleSet.getRDODisplayName(getListGroup());
  }

  /**
   * Sets the identifier of the rule data object that this list group refers
   * to.
   *
   * @param v The identifier of the rule data object that this list group
   * refers to.
   */
  public void setListGroup(String v) {
    listGroup = v;
  }

  /**
   * {@inheritDoc}
   */
  protected String getTypeCode() {
    // Type code used by the inherited child information to label this node in the tree.
    return "OLG";
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {
    // Must match the element name the rule set document uses for this node.
    return "ObjectiveListGroup";
  }

}
