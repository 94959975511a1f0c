package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.RULES;
import norvora.util.rules.RuleSetAccessFactory;
import norvora.util.rules.editor.model.SubRuleSetLink;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Action factory for <code>SubRuleSetLink</code> instances.
 */
public final class SubRuleSetLinkActions {

  /**
   * private constructor
   */
  private SubRuleSetLinkActions() {
    // private constructor
  }

  private static final String kAtString = "@";

  private static final String kXPathAnywhere = "//";

  private static final String kXPathRuleName = "/RuleSet/*[1]/Label/RuleName/Text[@locale='"; //$NON-NLS-1$

  private static final String kXPathAnyObjectiveGroup = "//ObjectiveGroup|//ObjectiveListGroup"; //$NON-NLS-1$

  /**
   * Matches when the node itself or any ancestor is a list group of either kind.
   */
  private static final String kXPathRuleListGrouporObjectiveListGroup = "ancestor-or-self::RuleListGroup|ancestor-or-self::ObjectiveListGroup"; //$NON-NLS-1$

  /**
   * A <code>SubRuleSetLink</code> specific Read action class.
   */
  public static class Read extends NodeAction {

    /**
     * Read action for this class.
     * 
     * @param node The tree <code>Element</code> which will be read.
     * 
     * @return The populated <code>SubRuleSetLink</code>.
     */
    @Override
    public Object processNode(Element node) {

      SubRuleSetLink subRuleSetLink = new SubRuleSetLink();

      buildSubRuleSetLink(node, subRuleSetLink);

      return subRuleSetLink;
    }
  }

  /**
   * A <code>SubRuleSetLink</code> specific Create action class
   */
  public static class Create extends NodeAction {

    private final SubRuleSetLink subRuleSetLink;

    /**
     * Create action constructor which takes a new <code>SubRuleSetLink</code> object.
     * 
     * @param newSubRuleSetLink <code>SubRuleSetLink</code> object to
     *          be created.
     */
    public Create(SubRuleSetLink newSubRuleSetLink) {

      this.subRuleSetLink = newSubRuleSetLink;
    }

    /**
     * Create action for this class.
     * 
     * @param node The tree <code>Element</code> which will be created.
     * 
     * @return The node id of the created <code>SubRuleSetLink</code>.
     * 
     * @throws AppException Generic exception thrown by the application
     * @throws InformationalException Generic exception thrown by the application
     */
    @Override
    public Object processNode(Element node) throws AppException,
      InformationalException {

      // Validation runs only in the online editor, so imported rulesets are linked without the
      // location and objective group checks.
      if (isOnlineEditor()) { // This will not be executed during import

        validateSubRuleSetLinkLocation(node);

        SubRuleSetLinkActions.validateRuleSetSubRuleSet(
          subRuleSetLink.getSubRuleSetId(), node);
      }

      // The link is registered before the XML element exists; if createSimpleXML fails, the link
      // remains without a node.
      createRuleSetLink();

      // The link is created as a child of the given node, so the node here is the intended parent,
      // not the link itself.
      Element newElement = createSimpleXML(node, subRuleSetLink);

      // The subrulesetid attribute is written last, from the model object, so it matches the link
      // just registered.
      SubRuleSetLinkActions.updateSubRuleSetLinkXML(newElement, subRuleSetLink);

      return subRuleSetLink.getNodeId();
    }

    /**
     * Checks the parent node named in the create request; a name match is enough, and descendants
     * of the rules root get no check here.
     */
    private void validateSubRuleSetLinkLocation(Element node)
      throws AppException {

      boolean inRuleGroup = node.getName().equals("RuleGroup");
      boolean inRuleListGroup = node.getName().equals("RuleListGroup");
      boolean inObjectiveGroup = node.getName().equals("ObjectiveGroup");
      boolean inObjectiveListGroup = node.getName().equals(
        "ObjectiveListGroup");
      boolean inRulesRoot = isRulesRoot(node);

      // A sub ruleset link may only be placed in a group or at the rules root
      if (!inRuleGroup && !inRuleListGroup && !inObjectiveGroup
        && !inObjectiveListGroup && !inRulesRoot) {

        throw new AppException(RULES.ID_EDITOR_SUBRULESETLINK_PARENT);
      }
    }

    private void createRuleSetLink() throws AppException,
      InformationalException {

      ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

      access.createLink(getRuleSetId(), subRuleSetLink.getSubRuleSetId());
    }
  }

  /**
   * A <code>SubRuleSetLink</code>-specific Modify action class.
   */
  public static class Modify extends NodeAction {

    private final SubRuleSetLink subRuleSetLink;

    /**
     * Constructs an action for modifying a <code>SubRuleSetLink</code>.
     * @param theSubRuleSetLink The new values of the
     *          new <code>SubRuleSetLink</code>.
     */
    public Modify(SubRuleSetLink theSubRuleSetLink) {

      this.subRuleSetLink = theSubRuleSetLink;
    }

    /**
     * Modify action for this class.
     * 
     * @param node The tree <code>Element</code> which will be modified.
     * 
     * @return null
     * 
     * @throws AppException Generic exception thrown by the application
     * @throws InformationalException Generic exception thrown by the application
     */
    @Override
    public Object processNode(Element node) throws AppException,
      InformationalException {

      // Here the node is the link element itself, so its parent is checked, as on creation.
      if (isOnlineEditor()) { // This will not be executed during import

        SubRuleSetLinkActions.validateRuleSetSubRuleSet(
          subRuleSetLink.getSubRuleSetId(), node.getParentElement());
      }

      updateRuleSetLink(node);

      SubRuleSetLinkActions.updateSubRuleSetLinkXML(node, subRuleSetLink);

      return null;
    }

    private void updateRuleSetLink(Element node) throws AppException,
      InformationalException {

      ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

      String ruleSetId = getRuleSetId();
      // The old id must be read before updateSubRuleSetLinkXML overwrites the attribute; reversing
      // these steps would remove the new link instead of the old one.
      String existingSubRuleSetID = node.getAttributeValue("subrulesetid");

      // Delete the existing sub ruleset link
      access.removeLink(ruleSetId, existingSubRuleSetID);

      // Create the new link
      String newSubRuleSetID = subRuleSetLink.getSubRuleSetId();
      // Both calls use the same store, so a failure after removeLink leaves the ruleset with no
      // link to either sub ruleset.
      access.createLink(ruleSetId, newSubRuleSetID);
    }

  }

  /**
   * Updates the <code>SubRuleSetLink</code> part of the XML <code>Element</code>.
   * 
   * @param xmlElement The <code>Element</code> whose attributes should be 
   *          modified.
   * @param theSubRuleSetLink The <code>SubRuleSetLink</code> object from which
   *          the attribute should be retrieved.
   */
  static void updateSubRuleSetLinkXML(Element xmlElement,
    SubRuleSetLink theSubRuleSetLink) {

    xmlElement.setAttribute("subrulesetid", theSubRuleSetLink.getSubRuleSetId()); //$NON-NLS-1$
  }

  /**
   * Builds a <code>SubRuleSetLink</code> from a <code>Node</code>.
   * 
   * @param node XML <code>Element</code> representing the object
   * @param subRuleSetLink Model to populate
   */
  protected static void buildSubRuleSetLink(Element node,
    SubRuleSetLink subRuleSetLink) {

    // nodeId
    subRuleSetLink.setNodeId(Long.parseLong(node.getAttributeValue("id"))); //$NON-NLS-1$

    // subRuleSetId
    subRuleSetLink.setSubRuleSetId(node.getAttributeValue("subrulesetid")); //$NON-NLS-1$

    // subRuleSetName
    String name;

    // A sub ruleset that cannot be loaded does not stop the read; its id is shown as the name.
    try {

      ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

      Document doc = access.getRuleSet(subRuleSetLink.getSubRuleSetId())
        .getDocument();

      name = (doc != null) ? getRuleSetName(doc)
        : subRuleSetLink.getSubRuleSetId();

    } catch (AppException e) {

      name = subRuleSetLink.getSubRuleSetId();

    } catch (InformationalException e) {

      name = subRuleSetLink.getSubRuleSetId();
    }

    subRuleSetLink.setSubRuleSetName(name);
  }

  /**
   * Returns null when neither lookup finds a name, so callers may get a null display name.
   */
  private static String getRuleSetName(Document doc) throws AppException {

    // Look for the name in the default locale first, then fall back to the first name
    final Attribute attribute = XPathHelper.getAttributeByXPath(doc,
      kXPathRuleName + RuleSet.getDefaultLocale() + "']/@value"); //$NON-NLS-1$

    if (attribute == null) {

      // This path is relative to the document, not the first child, and is tried only when no
      // default locale text exists.
      final Attribute attribute2 = XPathHelper.getAttributeByXPath(doc,
        "Label/RuleName/Text[position()=1]/@value"); //$NON-NLS-1$

      return (attribute2 != null) ? attribute2.getValue() : null;

    } else {

      return attribute.getValue();
    }
  }

  /**
   * This method checks whether the sub ruleset can be added at the given
   * node. A sub ruleset containing objective groups or objective list groups
   * may not be added inside a rule group or any list group.
   * 
   * @param subRuleSetID The sub ruleset ID.
   * @param node The <code>SubRuleSetLink</code> node (in the XML <code>Document</code>).
   * 
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
  static void validateRuleSetSubRuleSet(String subRuleSetID, Element node)
    throws AppException, InformationalException {

    boolean inRuleGroup = node.getName().equals("RuleGroup");

    boolean inRuleListGroup = node.getName().equals("RuleListGroup");

    Element listGroupElement = XPathHelper.getElementByXPath(node,
      kXPathRuleListGrouporObjectiveListGroup);

    boolean inAnyListGroup = (listGroupElement != null);

    // inRuleListGroup is already covered by inAnyListGroup, because the ancestor-or-self path
    // matches the node itself.
    if (inRuleGroup || inRuleListGroup || inAnyListGroup) {

      ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

      // The sub ruleset is loaded only when the node sits in a rule group or list group, so links
      // placed elsewhere skip this load.
      Document subRuleSetDocument = access.getRuleSet(subRuleSetID).getDocument();

      Element element = XPathHelper.getElementByXPath(subRuleSetDocument,
        kXPathAnyObjectiveGroup);

      // Objective groups in the sub ruleset are not allowed here
      if (element != null) {

        throw new AppException(
          RULES.ID_EDITOR_SUBRULESET_OBJECTIVEGROUP_IN_RULEGROUP);
      }
    }
  }

  /**
   * Refresh the links between this ruleset and any subrule sets by deleting
   * all existing links and recreating them in document order.
   * 
   * @param contextNode The starting point of search.
   * @param ruleSetID The root ruleset ID.
   * 
   * @throws AppException Generic exception thrown by the application.
   * @throws InformationalException Generic exception thrown by the application.
   */
  public static void refreshLinks(Element contextNode, String ruleSetID)
    throws AppException, InformationalException {

    // we need to remove the links;

    deleteLinks(ruleSetID);

    // Deleting first means a duplicate or stale link never remains; a link is created once for
    // each SubRuleSetLink element, in document order, duplicates included.
    createLinks(contextNode, ruleSetID);
  }

  private static void createLinks(Element contextNode, String ruleSetID)
    throws AppException, InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    // The search starts from the owning document, not from contextNode, so the whole ruleset is
    // always scanned.
    List<?> listOfSubRuleSetIDs = XPathHelper.getElementsByXPath(
      contextNode.getDocument(), ValidatorConstants.kXPathSubRuleSetLinks
        + "/" + kAtString + "subrulesetid"); //$NON-NLS-1$ //$NON-NLS-2$

    Iterator<?> i = listOfSubRuleSetIDs.iterator();

    while (i.hasNext()) {

      Attribute attribute = (Attribute) i.next();

      access.createLink(ruleSetID, attribute.getValue());
    }
  }

  /**
   * Delete all the sub rule set links.
   *
   * @param ruleSetID Ruleset ID
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
  public static void deleteLinks(String ruleSetID) throws AppException,
    InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    // An empty array means no links exist, and nothing is removed.
    String[] subRuleSetIDs = access.listSubRuleSetsInRuleSet(ruleSetID);

    for (int i = 0; i < subRuleSetIDs.length; i++) {

      String subRuleSetID = subRuleSetIDs[i];

      access.removeLink(ruleSetID, subRuleSetID);
    }

  }

}
