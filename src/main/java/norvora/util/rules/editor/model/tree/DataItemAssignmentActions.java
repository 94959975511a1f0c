/*
 * Maps between DataItemAssignment objects and Assignment elements in the rule set's XML. Read
 * builds an object from an element's attributes, Create adds a new element under the given one,
 * and Modify rewrites an existing element. Both writers go through updateDataItemAssignmentXML,
 * and reading goes through buildDataItemAssignment; the two agree on how the loadtarget flag is
 * encoded. In the online editor, the assignment is validated against the whole document before any
 * XML is touched.
 */
package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.editor.model.DataItemAssignment;

import org.jdom.Element;

/**
 * Node actions for handling the assignment element.
 *
 */
public final class DataItemAssignmentActions {

  // ___________________________________________________________________________
  /**
   * This class shouldn't be instantiated. Therefore, we things have the
   * constructor private so nobody does.
   */
  private DataItemAssignmentActions() {
  }

  // ___________________________________________________________________________
  /**
   * Reads the properties of an Assignment element.
   */
  public static class Read extends NodeAction {

    @Override
    public Object processNode(final Element theAssignmentElement) {

      final DataItemAssignment dataItemAssignment = new DataItemAssignment();

      buildDataItemAssignment(theAssignmentElement, dataItemAssignment);

      return dataItemAssignment;
    }
  }

  // ___________________________________________________________________________
  /**
   * Creates a new Assignment element.
   */
  public static class Create extends NodeAction {

    public Create(final DataItemAssignment newDataItemAssignment) {

      super();

      this.dataItemAssignment = newDataItemAssignment;
    }

    @Override
    public Object processNode(final Element theElement)
        throws AppException {

      // Validation comes before the element is created, so if it throws, no new element has been
      // added to the document.
      if (isOnlineEditor()) {
        Validator.validateAssignmentExpression(this.dataItemAssignment,
                                               theElement.getDocument());
      }

      final Element newElement = this.createSimpleXML(theElement,
                                                      dataItemAssignment);

      updateDataItemAssignmentXML(newElement, dataItemAssignment);

      // The node ID is read only after the element has been created and filled in.
      return this.dataItemAssignment.getNodeId();
    }

    private final DataItemAssignment dataItemAssignment;
  }

  // ___________________________________________________________________________
  /**
   * Modifies the properties of an Assignment element.
   */
  public static class Modify extends NodeAction {

    public Modify(final DataItemAssignment theDataItemAssignment) {

      super();

      this.dataItemAssignment = theDataItemAssignment;
    }

    @Override
    public Object processNode(final Element theElement)
        throws AppException {

      // Validation comes first, so if it throws, the existing element keeps its old attributes.
      if (isOnlineEditor()) {
        Validator.validateAssignmentExpression(this.dataItemAssignment,
                                               theElement.getDocument());
      }

      updateDataItemAssignmentXML(theElement, this.dataItemAssignment);

      return null;
    }

    private final DataItemAssignment dataItemAssignment;
  }

  // ___________________________________________________________________________
  /**
   * Updates the assignment xml with the properties of the given data item
   * assignment.
   */
  static void updateDataItemAssignmentXML(
      final Element xmlElement, final DataItemAssignment theDataItemAssignment) {

    xmlElement.setAttribute("dataitem", theDataItemAssignment.getDataItem());
    xmlElement.setAttribute("value", theDataItemAssignment.getValue());
    // The loadtarget flag is stored only when it is false: true removes the attribute and false
    // writes "false". The default case therefore leaves no attribute on the element.
    boolean loadTarget = theDataItemAssignment.getLoadTarget();
    if (loadTarget) {
      xmlElement.removeAttribute("loadtarget");
    } else {
      xmlElement.setAttribute("loadtarget", "false");
    }
  }

  // ___________________________________________________________________________
  /**
   * Populates the given data item assignment from an Assignment element.
   */
  protected static void buildDataItemAssignment(
      final Element node, final DataItemAssignment dataItemAssignment) {

    // The id attribute must be present and numeric, or Long.parseLong throws
    // NumberFormatException.
    dataItemAssignment.setNodeId(Long.parseLong(node
        .getAttributeValue("id")));

    dataItemAssignment.setDataItem(node.getAttributeValue("dataitem"));
    dataItemAssignment.setValue(node.getAttributeValue("value"));
    String loadTarget = node.getAttributeValue("loadtarget");
    // This mirrors the writer: only the exact string "false" gives false, while a missing
    // attribute or any other value, such as "FALSE", gives true.
    if ("false".equals(loadTarget)) {
      dataItemAssignment.setLoadTarget(false);
    } else {
      dataItemAssignment.setLoadTarget(true);
    }
  }
}
