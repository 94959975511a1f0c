package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.RULES;
import norvora.util.rules.RuleSetAccessFactory;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.model.ElementNameable;
import norvora.util.rules.editor.model.ObjectiveBase;
import norvora.util.rules.editor.model.Root;
import norvora.util.rules.editor.model.RuleBase;
import norvora.util.rules.editor.model.RuleSetIdAndName;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 *
 * Top Class for all Node Actions. A Node Action object is passed to an xml node which will
 * execute the required action (Create, Modify, Read) and either return an object built from
 * the current node or add updates the current node with the data passed to class.
 *
 */
public abstract class NodeAction {

  /**
   * XPath prefix for the failure text element of a given locale
   */
  private static final String kXPathFailureText = "Label/FailureText/Text[@locale='"; //$NON-NLS-1$

  /**
   * XPath prefix for the success text element of a given locale
   */
  private static final String kXPathSuccessText = "Label/SuccessText/Text[@locale='"; //$NON-NLS-1$

  /**
   * XPath prefix for the rule name element of a given locale
   */
  private static final String kXPathRuleName = "Label/RuleName/Text[@locale='"; //$NON-NLS-1$

  /**
   * XPath for the success text container element
   */
  private static final String kXPathSuccessTextElement = "Label/SuccessText"; //$NON-NLS-1$

  /**
   * XPath for the failure text container element
   */
  private static final String kXPathFailureTextElement = "Label/FailureText"; //$NON-NLS-1$

  /**
   * Closes a locale filter of the XPath prefixes above
   */
  private static final String kXPathFilterEnd = "']"; //$NON-NLS-1$

  /**
   * Stores rule set id to be used when validations needed across rule sets.
   */
  private String ruleSetId;

  /**
   * Read the children Elements?
   */
  private boolean readChildren = true;

  /**
   * Is in online editor?
   */
  private boolean isOnlineEditor = true;

  /**
   * Returns the rule set id
   *
   * @return The rule set id
   */
  public String getRuleSetId() {
    return ruleSetId;
  }

  /**
   * Sets the rule set id
   *
   * @param theRuleSetId The rule set id
   */
  public void setRuleSetId(final String theRuleSetId) {
    this.ruleSetId = theRuleSetId;
  }

  /**
   * Executes the Node Action on the node passed to it
   *
   * @param node org.jdom Element object
   *
   * @return Either an object built from the node passed to it or a null after
   *         updating the node passed to it.
   *
   */
  public abstract Object processNode(Element node) throws AppException,
      InformationalException;

  /**
   * Determines whether the children elements are to be read
   *
   * @param readChildren Boolean to determine children should be read
   */
  protected void setReadChildren(final boolean readChildren) {
    this.readChildren = readChildren;
  }

  /**
   * creates a jdom element
   *
   * @param parentElement the parent org.jdom.Element
   * @param elementNameable An ElementNameable object.
   *
   * @return A jdom Element
   *
   * @throws AppException
   */
  protected Element createSimpleXML(final Element parentElement,
      final ElementNameable elementNameable) throws AppException {
    final String elementName = elementNameable.getElementName();
    final Element element = new Element(elementName);

    // Get the Id of the new node
    elementNameable.setNodeId(RuleBase.getNewID(parentElement.getDocument()));
    element.setAttribute("id", String.valueOf(elementNameable.getNodeId())); //$NON-NLS-1$
    parentElement.addContent(element);

    return element;
  }

  /**
   * Creates a new RuleBase element from a RuleBase object. The newly created
   * element contains the new record Id and has been added to the document.
   * This method is used when creating new elements
   *
   * @param parentElement The element the new element is added to
   * @param ruleBase rule base object containing data
   *
   * @return new XML element being modified
   *
   * @exception AppException
   */
  public Element createRuleBaseXML(final Element parentElement,
      final RuleBase ruleBase) throws AppException {
    final String elementName = ruleBase.getElementName();
    final Element element = new Element(elementName);

    // -----------create the label element
    final Element labelElement = new Element("Label"); //$NON-NLS-1$

    // -----------create the rule name element
    final Element nodeNameElement = new Element("RuleName"); //$NON-NLS-1$
    final Element textNodeNameElement = new Element("Text"); //$NON-NLS-1$
    // The name text is created in the default locale with an empty value; updateRuleBaseXML fills
    // in the real name afterwards, so a caller that skips the update leaves an empty name.
    textNodeNameElement.setAttribute("locale", RuleSet.getDefaultLocale()); //$NON-NLS-1$
    textNodeNameElement.setAttribute("value", ""); //$NON-NLS-1$ //$NON-NLS-2$

    nodeNameElement.addContent(textNodeNameElement);

    // -----------create the success text element
    final Element successTextElement = new Element("SuccessText"); //$NON-NLS-1$
    // A Text child is only added when the rule base has success text; the value stays empty here
    // and is set by updateRuleBaseXML.
    if (ruleBase.getSuccessText().length() != 0) {
      final Element textSuccessElement = new Element("Text"); //$NON-NLS-1$
      textSuccessElement.setAttribute("locale", RuleSet.getDefaultLocale()); //$NON-NLS-1$
      textSuccessElement.setAttribute("value", ""); //$NON-NLS-1$ //$NON-NLS-2$
      successTextElement.addContent(textSuccessElement);
    }

    // -----------create the failure text element
    final Element failureTextElement = new Element("FailureText"); //$NON-NLS-1$
    // Same rule as success text: the FailureText container always exists, but its Text child only
    // when failure text is non-empty.
    if (ruleBase.getFailureText().length() != 0) {
      final Element textFailureElement = new Element("Text"); //$NON-NLS-1$
      textFailureElement.setAttribute("locale", RuleSet.getDefaultLocale()); //$NON-NLS-1$
      textFailureElement.setAttribute("value", ""); //$NON-NLS-1$ //$NON-NLS-2$
      failureTextElement.addContent(textFailureElement);
    }

    // Child order under Label is RuleName, SuccessText, FailureText; the XPath lookups in this
    // class address these by name, not position.
    labelElement.addContent(nodeNameElement);
    labelElement.addContent(successTextElement);
    labelElement.addContent(failureTextElement);
    element.addContent(labelElement);

    // Get the Id of the new node
    if (ruleBase instanceof Root) {
      final Root root = (Root) ruleBase;
      element.setAttribute("id", root.getRootNodeId()); //$NON-NLS-1$
    } else {
      ruleBase.setNodeId(RuleBase.getNewID(parentElement.getDocument()));
      element.setAttribute("id", String.valueOf(ruleBase.getNodeId())); //$NON-NLS-1$
    }

    // The element is attached only after its id is set, and getNewID reads the parent's document,
    // so the parent must already belong to a document.
    parentElement.addContent(element);

    return element;
  }

  /**
   * Updates the existing RuleBase element with rule base object data
   *
   * @param element The rule base XML element to be modified
   * @param ruleBase rule base object containing data
   *
   * @exception AppException
   */
  public void updateRuleBaseXML(final Element element,
      final RuleBase ruleBase) throws AppException {
    Element currentElement;

    // Assumes Label/RuleName/Text exists, as createRuleBaseXML builds it; an element without it
    // fails here with a NullPointerException.
    currentElement = element.getChild("Label").getChild("RuleName") //$NON-NLS-1$ //$NON-NLS-2$
        .getChild("Text"); //$NON-NLS-1$

    // set the untranslated rule name
    currentElement.setAttribute("locale", RuleSet.getDefaultLocale()); //$NON-NLS-1$
    currentElement.setAttribute("value", ruleBase.getName()); //$NON-NLS-1$

    currentElement = element.getChild("Label"); //$NON-NLS-1$
    currentElement.setAttribute("highlightonfailure", //$NON-NLS-1$
        ruleBase.getString(ruleBase.isHighlightOnFailure()));
    currentElement.setAttribute("legislationlink", ruleBase //$NON-NLS-1$
        .getLegislationLink());

    // /////////////////////
    // Handle the success text
    // /////////////////////

    // Get the child element whose locale matches the default locale
    currentElement = XPathHelper
        .getElementByXPath(
            element,
            NodeAction.kXPathSuccessText + RuleSet.getDefaultLocale()
                + NodeAction.kXPathFilterEnd);

    // If there is a success text, store it in the default locale,
    // otherwise remove the default locale text
    if (ruleBase.getSuccessText().length() != 0) {

      // Ensure the element exists 

      addTextElementIfRequired(element, currentElement,
          NodeAction.kXPathSuccessTextElement, "SuccessText");
      // Ensure the element in the default locale exists

      currentElement = addDefaultLanguageIfRequired(element, currentElement,
          NodeAction.kXPathSuccessTextElement);
      currentElement.setAttribute("value", ruleBase.getSuccessText()); //$NON-NLS-1$
    } else {
      // Only the default-locale text is removed; texts in other locales stay, and the empty
      // container is kept.
      removeDefaultLanguageText(currentElement);
    }

    // /////////////////////
    // Handle the failure text
    // /////////////////////

    // Get the child element whose locale matches the default locale
    currentElement = XPathHelper
        .getElementByXPath(
            element,
            NodeAction.kXPathFailureText + RuleSet.getDefaultLocale()
                + NodeAction.kXPathFilterEnd);

    // If there is a failure text, store it in the default locale,
    // otherwise remove the default locale text
    if (ruleBase.getFailureText().length() != 0) {

      // Ensure the element exists
      addTextElementIfRequired(element, currentElement,
          NodeAction.kXPathFailureTextElement, "FailureText");
      // Ensure the element in the default locale exists
      currentElement = addDefaultLanguageIfRequired(element, currentElement,
          NodeAction.kXPathFailureTextElement);
      currentElement.setAttribute("value", ruleBase.getFailureText()); //$NON-NLS-1$
    } else {
      removeDefaultLanguageText(currentElement);
    }

    // If the updated rule base element has a rule id, then update the
    // rule base element with the rule id
    if (ruleBase.getRuleID() != null
        && ruleBase.getRuleID().trim().length() != 0) {
      // A blank or whitespace-only rule id counts as absent, so the attribute is removed rather
      // than written empty.
      element.setAttribute("ruleid", ruleBase.getRuleID()); //$NON-NLS-1$
    } else {

      // otherwise, if the updated rule base does not have a
      // rule id AND the rule base element in the model has a
      // rule id attribute, remove the rule id attribute in
      // the model
      element.removeAttribute("ruleid"); //$NON-NLS-1$
    }

  }

  /*
   * Removes the given text element from its parent, if it exists
   */
  private void removeDefaultLanguageText(Element currentElement)
    throws AppException {

    // Null means there was no default-locale text to remove, so nothing happens.
    if (currentElement != null) {
      currentElement.getParent().removeContent(currentElement);
    }

  }

  /**
   * Creates the text container under Label only when both the default-locale Text and the
   * container itself are missing; an existing container is reused.
   */
  private void addTextElementIfRequired(final Element element,
      final Element currentElement, final String nodeExpression,
      final String newElementType) throws AppException {

    // If the element doesn't exist at all, create it
    if (currentElement == null) {
      Element successText = XPathHelper
          .getElementByXPath(element, nodeExpression);
      if (successText == null) {

        // Get the Label node
        final Element labelElement = element.getChild("Label"); //$NON-NLS-1$
        successText = new Element(newElementType);
        labelElement.addContent(successText);
      }
    }
  }

  /**
   * Returns the existing default-locale Text, or appends a new one to the container found by
   * nodeExpression; that container must already exist.
   */
  private Element addDefaultLanguageIfRequired(final Element element,
      final Element currentElement, final String nodeExpression)
    throws AppException {

    // If there is no text in the default locale, go ahead and make one
    if (currentElement == null) {
      Element successText = XPathHelper
          .getElementByXPath(element, nodeExpression);
      final Element textElement = new Element("Text"); //$NON-NLS-1$
      textElement.setAttribute("locale", RuleSet.getDefaultLocale()); //$NON-NLS-1$
      successText.addContent(textElement);
      return textElement;
    } else {
      return currentElement;
    }
  }

  /**
   * Builds a rule base from an Element
   *
   * @param element the XML element
   * @param ruleBase - object to modify
   *
   * @return ruleBase object
   *
   * @exception AppException InformationalException
   */
  public RuleBase buildRuleBase(final Element element,
      final RuleBase ruleBase) throws AppException, InformationalException {

    // Variable required for moving through the XML document
    Attribute a;

    // Set the node Id
    a = element.getAttribute("id"); //$NON-NLS-1$
    // Non-root ids must be numeric, or Long.parseLong throws NumberFormatException; a missing id
    // attribute throws NullPointerException.
    if (ruleBase instanceof Root) {

      // Store 'id' attribute as the Root ID unique string from XML
      ((Root) ruleBase).setRootNodeId(a.getValue());
    } else {

      // Store 'id' attribute as nodeId
      ruleBase.setNodeId(Long.parseLong(a.getValue()));
    }

    // -----------build the rule base object
    // -----------Get the name

    // Get the default locale text
    a = XPathHelper.getAttributeByXPath(element,
        NodeAction.kXPathRuleName + RuleSet.getDefaultLocale()
            + NodeAction.kXPathFilterEnd + "/@value"); //$NON-NLS-1$

    // If the default locale value can't be found, grab the first one we find.
    if (a == null) {
      // Fallback to the first Text in any locale, so a rule set without the default locale still
      // shows a name.
      a = XPathHelper
          .getAttributeByXPath(element, "Label/RuleName/Text[position()=1]/@value"); //$NON-NLS-1$
    }

    if (a != null) {
      ruleBase.setName(a.getValue());
    } else {
      // With no RuleName text at all the name becomes empty rather than null.
      ruleBase.setName(""); //$NON-NLS-1$
    }

    // Get the highlight on failure attribute and set it as a boolean
    a = element.getChild("Label").getAttribute("highlightonfailure"); //$NON-NLS-1$ //$NON-NLS-2$
    // A missing highlightonfailure attribute reads as true, so older rule sets keep highlighting.
    if (a == null) {

      // Cater for existing rule sets which do not have property so default
      ruleBase.setHighlightOnFailure(true);
    } else {
      ruleBase.setHighlightOnFailure(NodeAction.getBoolean(a));
    }

    // Get the legislation link attribute
    a = element.getChild("Label").getAttribute("legislationlink"); //$NON-NLS-1$ //$NON-NLS-2$
    ruleBase.setLegislationLink((a == null) ? "" //$NON-NLS-1$
        : a.getValue());

    // -----------build the success text string
    // Get the default locale text
    a = XPathHelper.getAttributeByXPath(element,
        NodeAction.kXPathSuccessText + RuleSet.getDefaultLocale()
            + NodeAction.kXPathFilterEnd + "/@value"); //$NON-NLS-1$

    // If the default locale value can't be found, grab the first one we find.
    if (a == null) {
      a = XPathHelper
          .getAttributeByXPath(element, "Label/SuccessText/Text[position()=1]/@value"); //$NON-NLS-1$
    }

    if (a != null) {
      ruleBase.setSuccessText(a.getValue());
    } else {
      ruleBase.setSuccessText(""); //$NON-NLS-1$
    }

    // -----------build the failure text string

    // Get the default locale text
    a = XPathHelper.getAttributeByXPath(element,
        NodeAction.kXPathFailureText + RuleSet.getDefaultLocale()
            + NodeAction.kXPathFilterEnd + "/@value"); //$NON-NLS-1$

    // If the default locale value can't be found, grab the first one we find.
    if (a == null) {
      a = XPathHelper
          .getAttributeByXPath(element, "Label/FailureText/Text[position()=1]/@value"); //$NON-NLS-1$
    }

    if (a != null) {
      ruleBase.setFailureText(a.getValue());
    } else {
      ruleBase.setFailureText(""); //$NON-NLS-1$
    }

    // build ruleBase.getRuleID - optional attribute
    ruleBase.setRuleID(element.getAttributeValue("ruleid")); //$NON-NLS-1$

    // Runs last so the rule base fields are filled before child summaries are added.
    getChildren(ruleBase, element);

    return ruleBase;
  }

  protected void updateRulesRootXML(final Element ruleElement,
      final Root root) {
    ruleElement
        .setAttribute("legislationbase", root.getLegislationBase()); //$NON-NLS-1$
    final String comment = root.getComment();
    // An empty comment removes the attribute instead of storing ""; a null comment throws here.
    if (comment.equals("")) { //$NON-NLS-1$
      ruleElement.removeAttribute("comment"); //$NON-NLS-1$
    } else {
      ruleElement.setAttribute("comment", comment); //$NON-NLS-1$
    }
  }

  /**
   * Fills a rules root object from an Element
   *
   * @param node the rules root XML element
   * @param root - object to modify
   *
   * @exception AppException
   */
  protected void buildRulesRoot(final Element node, final Root root)
    throws AppException {

    // RuleBase values
    root.setLegislationBase(node.getAttributeValue("legislationbase")); //$NON-NLS-1$

    String comment = node.getAttributeValue("comment"); //$NON-NLS-1$
    if (comment == null) {
      comment = ""; //$NON-NLS-1$
    }
    root.setComment(comment);

    // Get the list of Data Objects
    List<?> list;
    Iterator<?> i;
    // The XPath selects name attributes, so the list holds Attribute objects, not Elements,
    // despite the method name.
    list = XPathHelper.getElementsByXPath(node, "DataAccess/@name"); //$NON-NLS-1$

    // Loop through the list
    i = list.iterator();
    while (i.hasNext()) {
      // Get the name of the a data object
      final Attribute rdoNameAttribute = (Attribute) i.next();

      // Add the data object into DataAccess Map.
      root.addDataObject(rdoNameAttribute.getValue());
    }
  }

  /**
   * Updates the existing rule base XML element with data in the rule base
   * object
   *
   * @param objectiveBaseElement It is the objectiveBase xml element to be
   *          modified
   * @param objectiveBase This is the objective base object containing valid
   *          data
   *
   * @exception AppException
   */
  public void updateObjectiveBaseXML(final Element objectiveBaseElement,
      final ObjectiveBase objectiveBase) throws AppException {

    // Update the ruleBase element with the objective
    // base object
    updateRuleBaseXML(objectiveBaseElement, objectiveBase);

    // update priority attr with the objective base
    // object
    final int priority = objectiveBase.getPriority();
    // Priority 1 is the default that buildObjectiveBase assumes when the attribute is missing, so
    // it is not written out; reading back gives 1 again.
    if (priority == 1) {
      objectiveBaseElement.removeAttribute("priority"); //$NON-NLS-1$
    } else {
      objectiveBaseElement.setAttribute("priority", String.valueOf(priority)); //$NON-NLS-1$
    }

    final String comment = objectiveBase.getComment();
    if (comment.equals("")) { //$NON-NLS-1$
      objectiveBaseElement.removeAttribute("comment"); //$NON-NLS-1$
    } else {
      objectiveBaseElement.setAttribute("comment", comment); //$NON-NLS-1$
    }

  }

  /**
   * Method adds the ruleBase object data to the objectiveBase container.
   *
   * @param element is the xml element containing objective base data
   * @param objectiveBase objectiveBase object to be modified
   *
   * @throws AppException InformationalException
   *
   * @return ObjectiveBase object
   */
  public ObjectiveBase buildObjectiveBase(final Element element,
      final ObjectiveBase objectiveBase) throws AppException,
      InformationalException {

    // Build objectiveBase base attributes required
    // from rule base XML element
    buildRuleBase(element, objectiveBase);

    // build priority - optional attribute, defaults to 1
    Attribute attribute = element.getAttribute("priority"); //$NON-NLS-1$
    if (attribute == null) {
      objectiveBase.setPriority(1);
    } else {
      // A non-numeric priority throws NumberFormatException.
      objectiveBase.setPriority(Integer.parseInt(attribute.getValue()));
    }

    // build comment - optional attribute
    attribute = element.getAttribute("comment"); //$NON-NLS-1$
    if (attribute == null) {
      objectiveBase.setComment(""); //$NON-NLS-1$
    } else {
      objectiveBase.setComment(attribute.getValue());
    }

    return objectiveBase;
  }

  /**
   * Returns the boolean of a given attribute
   *
   * @param attribute The Attribute.
   *
   * @return The boolean of true or false
   */
  public static boolean getBoolean(final Attribute attribute) {
    // Any value other than "true" (case-insensitive) gives false; a null attribute throws
    // NullPointerException.
    return Boolean.valueOf(attribute.getValue()).booleanValue();
  }

  /**
   * Adds all the child elements to the given ruleBase class
   *
   * @param ruleBase A RuleBase object.
   * @param element The jdom element
   * @throws AppException
   * @throws InformationalException
   */
  protected void getChildren(final RuleBase ruleBase, final Element element)
    throws AppException, InformationalException {

    // Get the list of all children
    final List<Element> listOfChildrenElements = element.getChildren();

    // Loop through each child
    final Iterator<Element> i = listOfChildrenElements.iterator();
    while (i.hasNext()) {

      final Element childElement = i.next();

      NodeAction action = null;

      // Switch action based on the node type
      if (childElement.getName().equals("Rule")) { //$NON-NLS-1$
        // Each known child tag gets its matching Read action; unknown tags are skipped and add no
        // child.
        action = new RuleActions.Read();
      } else if (childElement.getName().equals("Condition")) { //$NON-NLS-1$

        final Attribute a = childElement.getAttribute("function"); //$NON-NLS-1$
        if (a != null) {
          // A Condition with a function attribute is a function condition, otherwise a data item
          // condition.
          action = new ConditionActions.ReadFunctionCondition();
        } else {
          action = new ConditionActions.ReadDataItemCondition();
        }
      } else if (childElement.getName().equals("RuleGroup")) { //$NON-NLS-1$
        action = new RuleGroupActions.Read();
      } else if (childElement.getName().equals("RuleListGroup")) { //$NON-NLS-1$
        action = new RuleListGroupActions.Read();
      } else if (childElement.getName().equals("Objective")) { //$NON-NLS-1$
        action = new ObjectiveActions.Read();
      } else if (childElement.getName().equals("ObjectiveGroup")) { //$NON-NLS-1$
        action = new ObjectiveGroupActions.Read();
      } else if (childElement.getName().equals("ObjectiveTag")) { //$NON-NLS-1$
        action = new ObjectiveTagActions.Read();
      } else if (childElement.getName().equals("ObjectiveListGroup")) { //$NON-NLS-1$
        action = new ObjectiveListGroupActions.Read();
      } else if (childElement.getName().equals("DataItemAssignment")) { //$NON-NLS-1$
        action = new DataItemAssignmentActions.Read();
      } else if (childElement.getName().equals("SubRuleSetLink")) { //$NON-NLS-1$
        action = new SubRuleSetLinkActions.Read();
      }

      if (action != null) {
        // The child is read shallowly; only its summary from getChildInformation is added, not its
        // own descendants.
        action.setReadChildren(false);

        final Object obj = action.processNode(childElement);
        if (obj instanceof ElementNameable) {
          final ElementNameable nmbl = (ElementNameable) obj;

          ruleBase.addChild(nmbl.getChildInformation());
        }
      }
    }
  }

  /**
   * Returns true if the name is valid
   *
   * @param newRuleSetId the rule set id object passed in
   * @param newRuleSetName the updated rule set name.
   * @param type the associated type of the rule set
   */
  public static boolean isValidatedRuleSetName(final String newRuleSetId,
      final String newRuleSetName, final String type) throws AppException,
      InformationalException {

    // boolean to return if rule set name is valid
    boolean isValidated = true;

    // Retrieve the array containing the rule sets ids and names
    final RuleSetIdAndName info[] = RuleSetAccessFactory
        .createRuleSetAccess().getRuleSetsByType(type);

    // Loop through those names looking for a match.
    for (int i = 0; i < info.length; i++) {

      // get the current rule set name and current rule set id(location element
      // node id) in the array
      final String ruleSetName = info[i].getName();
      final String ruleSetId = info[i].getRuleSetID();

      // If the location element node id does not match the node id passed in
      // (ie should be the same) then check that the rule set name matches.
      // If so set return boolean to false
      if (ruleSetName.equals(newRuleSetName) && !ruleSetId.equals(newRuleSetId)) {
        isValidated = false;
        break;
      }
    }
    return isValidated;
  }

  /**
   * Ensures that the sub rule set being edited is not linked from a rule group
   * or rule list group of any rule set that includes it.
   *
   * @param contextNode context node to validate against
   * @throws AppException if an error occurs accessing the rule set
   * @throws InformationalException
   */
  protected void validateSubRuleSetObjectiveGroup(final Element contextNode)
    throws AppException, InformationalException {

    // Only a SubRuleSet context is checked; any other node returns at once.
    final boolean inSubRuleSet = contextNode.getName().equals("SubRuleSet"); //$NON-NLS-1$

    // only validate if in sub rule set node
    if (!inSubRuleSet) {
      return;
    }

    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    final String ids[] = access.listRuleSetsIncludingSubRuleSet(getRuleSetId());

    // loop through rulesets
    for (int i = 0; i < ids.length; i++) {

      // get its corresponding document
      final Document document = access.getRuleSet(ids[i]).getDocument();

      // look for any subRuleSetLinks with our subRuleSetID
      // being parented by a rule group or rule list group
      final Element objectiveGroupElement = XPathHelper.getElementByXPath(
          document, "//SubRuleSetLink[@subrulesetid=\"" + getRuleSetId() + //$NON-NLS-1$
          "\"]/parent::RuleGroup" + "|" + //$NON-NLS-1$ //$NON-NLS-2$
          "//SubRuleSetLink[@subrulesetid=\"" + getRuleSetId() + //$NON-NLS-1$
          "\"]/parent::RuleListGroup");

      // we found a match, so throw exception
      if (objectiveGroupElement != null) {
        throw new AppException(RULES.ID_EDITOR_INCLUDING_RULESET_OBJECTIVEGROUP).arg(ids[i]);
      }
    }

  }

  protected void validateRuleGroupAndRuleListGroupInObjective(final Element node)
    throws AppException {
    final boolean inObjective = node.getName().equals("Objective"); //$NON-NLS-1$
    
    if(!inObjective){
    	// only objectives are checked for child RuleGroups/RuleListGroups
    	return;
    }
    
    // Only direct children are checked, not deeper descendants.
    final boolean hasRuleGroup = !node.getChildren("RuleGroup").isEmpty(); //$NON-NLS-1$
    final boolean hasRuleListGroup = !node.getChildren("RuleListGroup").isEmpty(); //$NON-NLS-1$
    
    if(!hasRuleGroup && !hasRuleListGroup){
      //if there is no RuleGroup or RuleListGroup as child of Objective then return
    	return;
    }
      
    throw new AppException(RULES.ID_EDITOR_RULEGROUP_PARENT);
  }

  /**
   * Ensures that the data item condition is acting on a list RDO.
   * <p>
   * The RDO may not exist, so an AppException from looking it up is treated
   * the same as a non-list RDO.
   * 
   * @param rdoName Name of the RDO
   * @throws AppException if they try to use a non-list RDO.
   */
  protected void validateListRDO(final String rdoName) throws AppException{
   
    RDO rdo = null;
    try {
      // A lookup failure is swallowed so that a missing RDO gives the same list-RDO error as a
      // non-list one.
      rdo = Editor.getRulesDataObject(rdoName);
    } catch (AppException ex) {
      // an unknown RDO is reported below
    }
    
    if (rdo == null || !rdo.isListGroup()) {
      throw new AppException(RULES.ID_EDITOR_VALIDATION_LISTRDO_REQUIRED).arg(rdoName);
    }
  }

  /**
   * Returns true if node is product, sub ruleset or generic ruleset
   *
   * @param node The node
   * @return True if rules root
   */
  protected boolean isRulesRoot(final Element node) {
	final boolean inEligibility = node.getName().equals("Product"); //$NON-NLS-1$
	final boolean inSubRuleSet = node.getName().equals("SubRuleSet"); //$NON-NLS-1$
	final boolean inGenericRuleSet = node.getName().equals("GenericRuleSet"); //$NON-NLS-1$
	final boolean inRulesRoot = inEligibility || inSubRuleSet || inGenericRuleSet;
	return inRulesRoot;
  }

  /**
   * Returns if is online editor or not
   * @return isOnlineEditor
   */
  public boolean isOnlineEditor() {
    return isOnlineEditor;
  }

  /**
   * Set isOnlineEditor
   *
   * @param isOnlineEditor
   */
  public void setOnlineEditor(final boolean isOnlineEditor) {
    this.isOnlineEditor = isOnlineEditor;
  }

}
