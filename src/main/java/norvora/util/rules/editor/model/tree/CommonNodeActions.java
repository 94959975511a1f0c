package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.NodeIDAndType;

import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Contains all the node actions which are common for all of the rulesets.
 *
 */
public final class CommonNodeActions {

  // ___________________________________________________________________________
  /**
   * This class shouldn't be instantiated. Therefore, we things have the
   * constructor private so nobody does.
   */
  private CommonNodeActions() {
  }

  // ___________________________________________________________________________
  /**
   * Removes the node.
   */
  public static class Remove extends NodeAction {

    /**
     * Takes the parent before detaching, because a detached node no longer has a parent and the
     * links must be refreshed on the tree it left.
     */
    @Override
    public Object processNode(Element theNode) throws AppException,
        InformationalException {

      final Element context = theNode.getParentElement();

      theNode.detach();

      // Runs after the detach so the refreshed links no longer include the removed node.
      SubRuleSetLinkActions.refreshLinks(context, this.getRuleSetId());

      return null;
    }
  }

  // ___________________________________________________________________________
  /**
   * Reads out the rule set type of the given node and the id of its parent.
   */
  public static class GetRuleSetType extends NodeAction {

    /**
     * The type comes from this node's own name, but the id comes from its parent; a missing or
     * non-numeric parent id gives 0.
     */
    @Override
    public Object processNode(final Element node) throws AppException {

      Attribute attribute;

      long id = 0L;
      final String nodeName = node.getName();
      // Throws AppException if the node name is not one of the known parent node names.
      final String type = getType(nodeName);

      attribute = node.getParentElement().getAttribute("id");
      if (attribute != null) {
        try {
          id = attribute.getLongValue();
        } catch (final DataConversionException e) {
          // Just default to id = 0.
        }
      }
      final NodeIDAndType result = new NodeIDAndType(id, type);

      return result;
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns information about the parent node. Namely, its type and id.
   */
  public static class GetParentNodeInfo extends NodeAction {

    /**
     * Unlike GetRuleSetType, both the type and the id come from the parent element.
     */
    @Override
    public Object processNode(final Element node) throws AppException {

      Attribute attribute;

      long id = 0L;
      final String nodeName = node.getParentElement().getName();
      final String type = getType(nodeName);

      attribute = node.getParentElement().getAttribute("id");

      if (attribute != null) {
        try {
          id = attribute.getLongValue();
        } catch (final DataConversionException e) {
          // Just default to id = 0.
        }
      }
      final NodeIDAndType result = new NodeIDAndType(id, type);

      return result;
    }
  }

  // ___________________________________________________________________________
  /**
   * Moves the child node one place up in its parent's tree.
   *
   */
  public static class MoveUp extends NodeAction {

    /**
     * The children list is JDOM's live list, so reordering it reorders the document. Nothing
     * changes if the node is not found.
     */
    @Override
    public Object processNode(final Element theNode) {

      Element currentElement;
      final List<Element> list = theNode.getParentElement().getChildren();

      for (int i = 0; i < list.size(); i++) {
        currentElement = list.get(i);

        if (currentElement == theNode) {
          moveUp(list, i, currentElement);

          break;
        }
      }

      return null;
    }

    // _________________________________________________________________________
    private void moveUp(final List<Element> list, final int elementPosition,
        final Element elementToMove) {

      Element currentElement;
      String elementName;

      // Scans back over earlier siblings for the nearest one with an id attribute, down to and
      // including index 0, and skips siblings without an id.
      for (int j = elementPosition - 1; j >= 0; j--) {

        currentElement = list.get(j);
        elementName = currentElement.getAttributeValue("id");

        if (elementName != null) {
          // Removing first is safe because j is below elementPosition, so the removal does not
          // shift j. For example, a node at 3 with an id sibling at 1 is reinserted at 1, just
          // before that sibling.
          list.remove(elementPosition);
          list.add(j, elementToMove);

          break;
        }
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Moves the child node one place down in the tree.
   *
   */
  public static class MoveDown extends NodeAction {

    @Override
    public Object processNode(final Element theNode) {

      Element currentElement;
      final List<Element> list = theNode.getParentElement().getChildren();

      for (int i = 0; i < list.size(); i++) {
        currentElement = list.get(i);
        if (currentElement == theNode) {
          moveDown(list, i, currentElement);

          break;
        }
      }

      return null;
    }

    // _________________________________________________________________________
    private void moveDown(final List<Element> list, final int elementPosition,
        final Element elementToMove) {

      Element currentElement;
      String nodeName;

      // Scans forward for the nearest later sibling with an id attribute, skipping siblings
      // without one; a node with none after it stays put.
      for (int j = elementPosition + 1; j < list.size(); j++) {

        currentElement = list.get(j);
        nodeName = currentElement.getAttributeValue("id");

        if (nodeName != null) {
          // The removal shifts later siblings down by one, so inserting at j puts the node just
          // after that sibling. For example, a node at 2 with an id sibling at 4 ends at 4, with
          // the sibling moved to 3.
          list.remove(elementPosition);
          list.add(j, elementToMove);

          break;
        }
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Parses the element name and then returns the coded type of the parent.
   */
  static String getType(final String nodeName) throws AppException {

    // kParentValues and kParentCodes are parallel arrays: the name at index i maps to the code at
    // the same index.
    for (int i = 0; i < RuleSet.NodeTypes.kParentValues.length; i++) {
      if (RuleSet.NodeTypes.kParentValues[i].equals(nodeName)) {
        return RuleSet.NodeTypes.kParentCodes[i];
      }
    }
    throw new AppException(RULES.ID_EDITOR_NODE_TYPE_UNKNOWN).arg(nodeName);
  }
}
