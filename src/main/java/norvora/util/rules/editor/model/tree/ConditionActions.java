package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.Condition;
import norvora.util.rules.editor.model.DataItemCondition;
import norvora.util.rules.editor.model.FunctionCondition;
import norvora.util.rules.editor.model.RuleBase;

import java.util.List;

import org.jdom.Element;

/**
 * Common node actions used by FunctionCondition and DataItemCondition.
 *
 */
public final class ConditionActions {

  // ___________________________________________________________________________
  /**
   * This class shouldn't be instantiated. Therefore, we things have the
   * constructor private so nobody does.
   */
  private ConditionActions() {
  }

  // ___________________________________________________________________________
  /**
   * Modifies the properties of a data comparison condition.
   */
  public static class ModifyDataItemCondition extends NodeAction {

    public ModifyDataItemCondition(
        final DataItemCondition theDataItemCondition) {

      super();

      condition = theDataItemCondition;
    }

    @Override
    public Object processNode(final Element theElement) {

      updateDataItemConditionXML(theElement, condition);

      return null;
    }

    private final DataItemCondition condition;
  }

  // ___________________________________________________________________________
  /**
   * Creates a Condition element for a DataItem condition.
   */
  public static class CreateDataItemCondition extends NodeAction {

    public CreateDataItemCondition(
        final DataItemCondition theDataItemCondition) {

      super();

      condition = theDataItemCondition;
    }

    @Override
    public Object processNode(final Element theElement) throws AppException {

      // Rejected before any XML is created, so a bad location leaves the document unchanged.
      validateConditionLocation(theElement);

      final Element conditionElement = createXML(theElement, condition);

      updateDataItemConditionXML(conditionElement, condition);

      // The id is assigned inside createXML, so it must be read after that call.
      return condition.getNodeId();
    }

    private final DataItemCondition condition;
  }

  // ___________________________________________________________________________
  /**
   * Reads the properties of a Function Condition element.
   */
  public static class ReadFunctionCondition extends NodeAction {

    @Override
    public Object processNode(final Element theElement) {

      final FunctionCondition condition = new FunctionCondition();

      buildFunctionCondition(theElement, condition);

      return condition;
    }
  }

  // ___________________________________________________________________________
  /**
   * Reads out the properties of a data item condition.
   */
  public static class ReadDataItemCondition extends NodeAction {

    @Override
    public Object processNode(final Element theElement) {

      final DataItemCondition condition = new DataItemCondition();

      buildDataItemCondition(theElement, condition);

      return condition;
    }
  }

  // ___________________________________________________________________________
  /**
   * Creates a Function Condition element.
   */
  public static class CreateFunctionCondition extends NodeAction {

    public CreateFunctionCondition(
        final FunctionCondition theFunctionCondition) {

      super();

      condition = theFunctionCondition;
    }

    @Override
    public Object processNode(final Element theElement) throws AppException {

      // Rejected before any XML is created, so a bad location leaves the document unchanged.
      validateConditionLocation(theElement);

      final Element conditionElement = createXML(theElement, condition);

      updateFunctionConditionXML(conditionElement, condition);

      // The id is assigned inside createXML, so it must be read after that call.
      return condition.getNodeId();
    }

    private final FunctionCondition condition;
  }

  // ___________________________________________________________________________
  /**
   * Modifies the properties of a Function Condition element.
   */
  public static class ModifyFunctionCondition extends NodeAction {

    public ModifyFunctionCondition(
        final FunctionCondition theFunctionCondition) {

      super();

      condition = theFunctionCondition;
    }

    @Override
    public Object processNode(final Element theElement) {

      updateFunctionConditionXML(theElement, condition);

      return null;
    }

    private final FunctionCondition condition;
  }

  // ___________________________________________________________________________
  /**
   * Creates a new condition as a child of the given element. Takes care to set
   * the ID of the new condition correctly.
   */
  static Element createXML(final Element theElement,
      final Condition condition) throws AppException {

    // Create a new ID for the node and set it on the condition.
    condition
        .setNodeId(RuleBase.getNewID(theElement.getDocument()));

    // Add the condition into the structure.
    final Element element = new Element("Condition");

    // The same id is kept on the model object, so the caller can find the new element later.
    element.setAttribute("id", String.valueOf(condition.getNodeId()));

    // Appended as the last child, so the new condition follows any existing ones.
    theElement.addContent(element);

    return element;
  }

  // ___________________________________________________________________________
  /**
   * Updates the datacomparecondition element.
   */
  static void updateDataItemConditionXML(
      final Element conditionElement, final DataItemCondition condition) {

    updateConditionXML(conditionElement, condition);

    conditionElement.setAttribute("dataitemlhs", condition
        .getDataItemLHSName());

    conditionElement.setAttribute("operation", condition.getOperator());
  }

  // ___________________________________________________________________________
  /**
   * Updates the function condition element.
   */
  static void updateFunctionConditionXML(
      final Element theElement, final FunctionCondition functionCondition) {

    updateConditionXML(theElement, functionCondition);

    theElement.setAttribute("function", functionCondition.getFunctionCode());
  }

  // ___________________________________________________________________________
  /**
   * Takes care of any logic which is common to both the data and function
   * condition element in terms of updating.
   */
  private static void updateConditionXML(
      final Element conditionElement, final Condition condition) {

    // Clears the attributes specific to each condition kind first, so an element switched between
    // data item and function keeps no stale attribute from the other kind.
    removeNonCommonAttributes(conditionElement);

    conditionElement.setAttribute("dataitemrhs", condition
        .getDataItemName());

    conditionElement
        .setAttribute("conjunction", condition.getConjunction());

    // Bracket counts are stored as decimal text and read back with Integer.parseInt in
    // buildCondition.
    conditionElement.setAttribute("openingbrackets", String
        .valueOf(condition.getNumberOfOpeningBrackets()));

    conditionElement.setAttribute("closingbrackets", String
        .valueOf(condition.getNumberOfClosingBrackets()));
  }

  // ___________________________________________________________________________
  /**
   * Removes all the attributes which are not common to all types of conditions.
   * Ie. it removes the attributes below.
   */
  private static void removeNonCommonAttributes(
      final Element theConditionElement) {

    theConditionElement.removeAttribute("dataitemlhs");
    theConditionElement.removeAttribute("function");
  }

  // ___________________________________________________________________________
  /**
   * Populates the properties of a Function Condition element.
   */
  static void buildFunctionCondition(final Element theElement,
      final FunctionCondition functionCondition) {

    buildCondition(theElement, functionCondition);

    functionCondition.setFunctionName(theElement
        .getAttributeValue("function"));
  }

  // ___________________________________________________________________________
  /**
   * Populates the properties of a data item condition.
   */
  static void buildDataItemCondition(final Element theElement,
      final DataItemCondition condition) {

    buildCondition(theElement, condition);

    condition.setDataItemLHSName(theElement
        .getAttributeValue("dataitemlhs"));
    condition.setOperator(theElement.getAttributeValue("operation"));
  }

  // ___________________________________________________________________________
  /**
   * Takes care of the logic which is common to both the data and function
   * condition element in terms of populating.
   */
  private static void buildCondition(
      final Element theConditionElement, final Condition condition) {

    final Element parent = theConditionElement.getParentElement();
    final List<Element> list = parent.getChildren(theConditionElement
        .getName());

    // Only the first sibling of the same element name is flagged as the first condition. The flag
    // is never set to false here, so it keeps whatever value the model object started with.
    if (list != null && list.size() >= 1) {
      final Element e = list.get(0);

      if (e == theConditionElement) {
        condition.setFirstCondition(true);
      }
    }
    // A missing or non-numeric id throws NumberFormatException.
    condition.setNodeId(Long.parseLong(theConditionElement
        .getAttributeValue("id")));

    condition.setDataItemName(theConditionElement
        .getAttributeValue("dataitemrhs"));

    condition.setConjunction(theConditionElement
        .getAttributeValue("conjunction"));

    final String opening = theConditionElement
        .getAttributeValue("openingbrackets");
    final String closing = theConditionElement
        .getAttributeValue("closingbrackets");

    // A missing bracket attribute reads as 0, but a non-numeric value throws
    // NumberFormatException.
    condition.setNumberOfOpeningBrackets(opening == null ? 0 : Integer
        .parseInt(opening));
    condition.setNumberOfClosingBrackets(closing == null ? 0 : Integer
        .parseInt(closing));
  }

  // ___________________________________________________________________________
  /**
   * Validates that the given node is a valid place for a condition element.
   */
  static void validateConditionLocation(final Element theNode)
      throws AppException {

    // Only an element named exactly "Rule" may hold conditions.
    final boolean inRule = theNode.getName().equals("Rule");

    if (!inRule) {
      throw new AppException(RULES.ID_EDITOR_CONDITION_PARENT);
    }
  }
}
