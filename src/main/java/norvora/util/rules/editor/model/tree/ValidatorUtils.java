package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.ItemSVR_BOOLEAN;
import norvora.util.rules.ItemSVR_CHAR;
import norvora.util.rules.ItemSVR_DATE;
import norvora.util.rules.ItemSVR_DATETIME;
import norvora.util.rules.ItemSVR_DOUBLE;
import norvora.util.rules.ItemSVR_FLOAT;
import norvora.util.rules.ItemSVR_FREQUENCY;
import norvora.util.rules.ItemSVR_INT16;
import norvora.util.rules.ItemSVR_INT32;
import norvora.util.rules.ItemSVR_INT64;
import norvora.util.rules.ItemSVR_INT8;
import norvora.util.rules.ItemSVR_MONEY;
import norvora.util.rules.ItemSVR_STRING;
import norvora.util.rules.RulesContext;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.RDO;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.FrequencyPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Utility class used from within Validator class.
 */

final class ValidatorUtils {

  /**
   * Private constructor
   */
  private ValidatorUtils() {
    //Make constructor private
  }

  /**
   * Returns true if subRuleSetDocument has RuleDataAccess with qualifier
   * of input or output.
   * 
   * @param subRuleSetDocument the <code>Document</code> of the sub ruleset
   *          
   * @return true if there is an RDO access with a qualifier of input or
   *          output otherwise it will return false.
   * @throws AppException Generic exception thrown by the application
   */
  static boolean isSubRuleSetLocal(Document subRuleSetDocument)
    throws AppException {

    // Only the exact qualifier values "input" and "output" count; other values or an absent
    // qualifier give false.
    return XPathHelper.getElementByXPath(
      subRuleSetDocument,
      ValidatorConstants.kXPathAllDataAccessElements
        + "[@qualifier='input']") != null //$NON-NLS-1$
      || XPathHelper.getElementByXPath(
        subRuleSetDocument,
        ValidatorConstants.kXPathAllDataAccessElements
          + "[@qualifier='output']") != null; //$NON-NLS-1$
  }

  /**
   * @param doc the ruleset <code>Document</code>
   * @return RuleSet or GenericRuleSet or Assessment or Product
   */
  static String getRuleSetType(Document doc) {

    // Throws IndexOutOfBoundsException when the root has no child elements.
    Element typeElement = ((Element) doc.getRootElement().getChildren().get(0));

    String type = typeElement.getQualifiedName();

    return type;
  }

  /**
   * Returns name of the node by looking up through the descendants of the
   * element containing the node that has the name element.
   * 
   * @param contextElement the <code>Element</code> Object which has to be tested
   * @param nodeType the node type code of the element
   * 
   * @return name of the node
   * 
   * @throws AppException Generic exception thrown by the application
   */
  static String getNodeName(Element contextElement, String nodeType)
    throws AppException {

    String nodeName;

    if (nodeType.equals("RLG")
      || nodeType.equals("RG")
      || nodeType.equals("R")
      || nodeType.equals("OG")
      || nodeType.equals("OLG") || nodeType.equals("O")) {

      // All these nodes can have a label so we need to
      // look through the label node to get a name for the element

      Attribute attribute = XPathHelper.getAttributeByXPath(contextElement,
        "Label/RuleName/Text/@value");

      // A labelled node type without a Label/RuleName/Text value leaves attribute null, and this
      // line then throws NullPointerException.
      nodeName = attribute.getValue();
    } else {

      // Other node types are named by a lookup that turns the type code into a parent name.
      nodeName = RuleSet.translateArray(nodeType,
        RuleSet.NodeTypes.kParentCodes, RuleSet.NodeTypes.kParentValues);
    }

    return nodeName;
  }

  /**
   * @param ruleSetDocument the ruleset <code>Document</code>
   * @return true if the ruleSet is subRuleSet otherwise it will return false
   */
  static boolean isSubRuleSet(Document ruleSetDocument) {

    return (ruleSetDocument.getRootElement()
      .getChild("SubRuleSet") != null);
  }

  /**
   * Returns list of sub-ruleSet links
   * 
   * @param ruleSetDocument the ruleset <code>Document</code>
   * 
   * @return the list of subRuleSet links
   * 
   * @throws AppException Generic exception thrown by the application
   */
  static List<?> getSubRuleSetsLinks(Document ruleSetDocument)
    throws AppException {

    return XPathHelper.getElementsByXPath(ruleSetDocument,
      ValidatorConstants.kXPathSubRuleSetLinks);
  }

  /**
   * @param ruleSetDocument the ruleset <code>Document</code>
   * @return the id of the first child of the root element
   */
  static String getID(Document ruleSetDocument) {

    // Returns null when the first child has no id attribute.
    return ((Element) ruleSetDocument.getRootElement().getChildren().get(0))
      .getAttributeValue("id");
  }

  /**
   * This method returns the RDO names, of all the RDOs that are loaded to the application. 
   * 
   * @return List of RDO name
   * @throws AppException Generic exception thrown by the application
   */
  static List<String> getRulesDataObjectNames() throws AppException {

    // empty list
    List<RDO> rdoItems = new ArrayList<RDO>();

    // list all the RDOs
    rdoItems.addAll(RDOMetaDataCollector.getInstance().getRDOs());

    // list all the ListRDOs
    rdoItems.addAll(RDOMetaDataCollector.getInstance().getListRDOs());

    // create iterators
    Iterator<RDO> i = rdoItems.iterator();

    // empty list
    List<String> rdoNames = new ArrayList<String>();

    // loop through while rdoItems has
    while (i.hasNext()) {

      // next
      RDO rdo = i.next();

      // name
      String name = rdo.getName();

      // add
      rdoNames.add(name);
    }

    // Plain RDO names come before list RDO names; a name found in both lists appears twice.
    return rdoNames;

  }

  /**
   * Gets the node id value method.
   * 
   * @param element The <code>Element</code> that represents the node.
   * 
   * @return The node id value of the node.
   */
  static long getNodeID(Element element) {

    // Returns -1 when no id can be found. A Condition always takes its parent's id. Other elements
    // without an id take the id of their third ancestor, such as the owner of a Text under
    // Label/RuleName.
    String nodeIDString = element.getAttributeValue("id");

    String elementName = element.getName();

    long nodeID = -1;

    String ancestorNodeID = null;

    if (nodeIDString != null && !elementName.equals("Condition")) {

      nodeID = Long.parseLong(nodeIDString);

    } else if (elementName.equals("Condition")) {

      Element parentElement = element.getParentElement();

      if (parentElement != null) {

        ancestorNodeID = parentElement.getAttributeValue("id");
      }

    } else {

      // Throws NullPointerException when the element has fewer than two ancestors.
      Element grandParentElement = element.getParentElement()
        .getParentElement()
        .getParentElement();

      if (grandParentElement != null) {

        ancestorNodeID = grandParentElement.getAttributeValue("id");
      }

    }

    if (ancestorNodeID != null) {

      nodeID = Long.parseLong(ancestorNodeID);
    }

    return nodeID;
  }

  /**
   * This method returns the node type code for the given node.
   *
   * @param element The <code>Element</code> that represents the node.
   * @return  The node type code for the given node.
   */
  static String obtainNodeTypeCode(Element element) {

    String elementName = element.getName();

    if (elementName != null) {

      if (elementName.equals("Text")) {

        // A Text element is typed by its third ancestor, the node that owns its Label/RuleName.
        elementName = element.getParentElement()
          .getParentElement()
          .getParentElement()
          .getQualifiedName();

      } else if (elementName.equals("Condition")) {

        elementName = element.getParentElement().getQualifiedName();

      }

    }

    return RuleSet.obtainNodeTypeCode(elementName);
  }

  /**
   * Gets the names of the parent <code>ListGroup</code> <code>Element</code>s of this node. 
   * @param element The <code>Element</code> that represents the node.
   * @return a list of the <code>listgroup</code> values of the parent <code>ListGroup</code> <code>Element</code>s
   * @throws AppException If there is a problem with the passed <code>xPath</code>expression.
   */
  static List<String> getParentListGroupsNames(Element element)
    throws AppException {

    List<?> parentListGroupsElements = XPathHelper.getElementsByXPath(element,
      ValidatorConstants.kXPathParentListGroupElements);

    // The list keeps the document order of the XPath result; an ancestor without listgroup cannot
    // appear, because the path requires the attribute.
    List<String> listRDONames = new ArrayList<String>(
      parentListGroupsElements.size());

    // Now populate the list
    Iterator<?> parentListGroupsIterator = parentListGroupsElements.iterator();

    while (parentListGroupsIterator.hasNext()) {

      Element parentElement = (Element) parentListGroupsIterator.next();

      listRDONames.add(parentElement
        .getAttributeValue("listgroup"));
    }

    return listRDONames;
  }

  /**
   * Returns the <code>Element</code>s that have a 
   * <code>listgroup</code>attribute.
   *  
   * @param doc XML <code>Document</code> whilst validating, that
   *        is being worked on.
   *          
   * @return A list of <code>Element</code>s having a <code>listgroup</code> 
   *          attribute.
   *
   * @throws AppException Generic exception thrown by the application
   */
  static List<?> getListGroupsElements(Document doc) throws AppException {

    List<?> list = XPathHelper.getElementsByXPath(doc.getRootElement(),
      ValidatorConstants.kXPathListGroupElements);

    return list;
  }

  /**
   * Builds a context holding every field of the given RDOs, each set to a fixed placeholder so
   * expressions can be evaluated during validation.
   */
  static RulesContext getRulesContext(Collection<ItemGroup> listOfRDOs) {

    RulesContext context = new RulesContext();

    Iterator<ItemGroup> iterator = listOfRDOs.iterator();

    while (iterator.hasNext()) {

      ItemGroup rdo = iterator.next();

      // Register all of the RDOs fields individually onto the RulesContext
      rdo.registerItemsAsCurrent(context);
    }

    // All context data is initialised, including items the context held before registration.
    Collection<ItemBase> itembases = context.getData().values();

    Iterator<ItemBase> itemBaseIterator = itembases.iterator();

    while (itemBaseIterator.hasNext()) {

      ItemBase item = itemBaseIterator.next();

      initiateItemBase(item);

    }

    return context;
  }

  /**
   * This method sets a specific initial value to each item based on
   * its type.
   * 
   * @param pItemBase The item the type of which is to be known and then
   *               a value is provided depending on the type.
   */
  static void initiateItemBase(ItemBase pItemBase) {

    // Types not listed here keep their existing value.
    if (pItemBase instanceof ItemSVR_BOOLEAN) {
      // false, for boolean type
      ((ItemSVR_BOOLEAN) pItemBase).setValue(false);
    } else if (pItemBase instanceof ItemSVR_INT8) {
      // 1
      ((ItemSVR_INT8) pItemBase).setValue(ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_INT16) {
      // 1
      ((ItemSVR_INT16) pItemBase).setValue((short) ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_INT32) {
      // 1
      ((ItemSVR_INT32) pItemBase).setValue((int) ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_INT64) {
      // 1
      ((ItemSVR_INT64) pItemBase).setValue((long) ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_FLOAT) {
      // 1
      ((ItemSVR_FLOAT) pItemBase).setValue((float) ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_DOUBLE) {
      // 1
      ((ItemSVR_DOUBLE) pItemBase).setValue((double) ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_MONEY) {
      // 1
      ((ItemSVR_MONEY) pItemBase).setValue((double) ValidatorConstants.kInitialValueForNumber);
    } else if (pItemBase instanceof ItemSVR_DATE) {
      // zero date
      ((ItemSVR_DATE) pItemBase).setValue(Date.kZeroDate);
    } else if (pItemBase instanceof ItemSVR_DATETIME) {
      // zero date time
      ((ItemSVR_DATETIME) pItemBase).setValue(DateTime.kZeroDateTime);
    } else if (pItemBase instanceof ItemSVR_FREQUENCY) {
      // daily pattern
      ((ItemSVR_FREQUENCY) pItemBase).setValue(FrequencyPattern.kDailyPattern);
    } else if (pItemBase instanceof ItemSVR_STRING) {
      // "1"
      ((ItemSVR_STRING) pItemBase).setValue(ValidatorConstants.kInitialValueForString);
    } else if (pItemBase instanceof ItemSVR_CHAR) {
      // '1'
      ((ItemSVR_CHAR) pItemBase).setValue(ValidatorConstants.kInitialValueForChar);
    }

  }

}
