/*
 * Maps ObjectiveTag models to and from JDOM elements that sit directly under an Objective element.
 * Read parses id, name, type, value, pattern, comment and both record IDs. Create picks a record
 * ID, builds and appends a new element with a fresh node ID, and then applies the shared update.
 * Modify validates the expression and rewrites an existing element. Type "RTT3" is the default and
 * is stored by omitting the type attribute; an empty comment is likewise stored by omitting
 * comment.
 */
package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.ObjectiveTag;
import norvora.util.rules.editor.model.RuleBase;
import norvora.util.type.UniqueID;

import java.util.Random;

import org.jdom.Element;

/**
 * This class operates on ObjectiveTag objects.
 */
public final class ObjectiveTagActions {

  /**
   * The private constructor prevents instances; only the nested actions and static helpers are
   * used.
   */
  private ObjectiveTagActions() {
  }

  public static class Read extends NodeAction {
    /**
     *
     * @see NodeAction.processNode
     */
    @Override
    public Object processNode(Element node) {

      ObjectiveTag objectiveTag = new ObjectiveTag();

      buildObjectiveTag(node, objectiveTag);

      return objectiveTag;
    }
  }

  public static class Create extends NodeAction {

    private final ObjectiveTag objectiveTag;

    public Create(ObjectiveTag pObjectiveTag) {
      objectiveTag = pObjectiveTag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object processNode(Element pParentNode) throws AppException {

      long newRecordID;

      // In the online editor the record ID comes from UniqueID after the location check, and the
      // expression is validated against the whole document. Otherwise it is a random long, which
      // can be negative and is not checked against existing IDs.
      if (isOnlineEditor()) {

        validateObjectiveTagLocation(pParentNode);
        newRecordID = UniqueID.nextUniqueID();

        Validator.validateExpression(objectiveTag, pParentNode.getDocument());

      } else {
        newRecordID = new Random().nextLong();
      }

      objectiveTag.setRecordID(newRecordID);

      Element objectiveTagElement = createObjectiveTagXMLElement(pParentNode,
          objectiveTag);

      // The update runs after creation, so it overrides the create step's attributes. It adds
      // recordid and drops pattern for types other than RTT3 and RTT4.
      updateObjectiveTagXMLElement(objectiveTagElement, objectiveTag);

      // Returns the node ID that createObjectiveTagXMLElement assigned to the model.
      return objectiveTag.getNodeId();
    }

    private void validateObjectiveTagLocation(Element node)
        throws AppException {

      // A tag is accepted only directly under an Objective element.
      boolean inObjective = node.getName().equals("Objective");

      if (inObjective) {
        // Valid location
      } else {
        throw new AppException(RULES.ID_EDITOR_OBJECTIVETAG_PARENT);
      }
    }
  }

  public static class Modify extends NodeAction {

    private final ObjectiveTag objectiveTag;

    public Modify(ObjectiveTag pObjectiveTag) {
      objectiveTag = pObjectiveTag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object processNode(Element node) throws AppException {

      // Modify keeps the node's location and node ID; only the expression is revalidated, and only
      // in the online editor.
      if (isOnlineEditor()) {
        Validator.validateExpression(objectiveTag, node.getDocument());
      }

      updateObjectiveTagXMLElement(node, objectiveTag);

      return node;
    }
  }


  static Element createObjectiveTagXMLElement(Element parentElement,
      ObjectiveTag objectiveTag) throws AppException {

    // The element name comes from the model, so different tag kinds can produce differently named
    // elements.
    String elementName = objectiveTag.getElementName();

    Element element = new Element(elementName);

    // The new node ID is derived from the parent's document and stored on the model before the id
    // attribute is written from it.
    objectiveTag.setNodeId(RuleBase.getNewID(parentElement.getDocument()));

    // Add the attributes
    element.setAttribute("id", String.valueOf(objectiveTag.getNodeId()));
    element.setAttribute("name", objectiveTag.getName());

    String type = objectiveTag.getType();
    if (type.equals("RTT3")) {
      // On a fresh element this removal has no effect; leaving type unset is how RTT3 is recorded.
      element.removeAttribute("type");
    } else {
      element.setAttribute("type", type);
    }
    element.setAttribute("value", objectiveTag.getValue());

    element.setAttribute("pattern", objectiveTag.getPattern());

    String comment = objectiveTag.getComment();
    if (comment.equals("")) {
      element.removeAttribute("comment");
    } else {
      element.setAttribute("comment", comment);
    }

    // Finally insert the new element into the parent
    parentElement.addContent(element);

    return element;
  }


  protected static void buildObjectiveTag(Element node,
      ObjectiveTag objectiveTag) {


    // Long.parseLong throws NumberFormatException when id is missing or not numeric; recordid
    // below behaves the same way.
    objectiveTag.setNodeId(Long.parseLong(node.getAttributeValue("id")));
    objectiveTag.setName(node.getAttributeValue("name"));

    // The local type is also set to "RTT3" so the pattern check below treats an untyped element as
    // RTT3.
    String type = node.getAttributeValue("type");
    if (type == null) {
      objectiveTag.setType("RTT3");
      type = "RTT3";
    } else {
      objectiveTag.setType(type);
    }

    objectiveTag.setValue(node.getAttributeValue("value"));

    // Set the pattern only for RTT3 or RTT4
    if (("RTT3".equals(type)) || ("RTT4".equals(type))) {
      objectiveTag.setPattern(node.getAttributeValue("pattern"));
    }

    // A missing comment becomes "", matching the update side, which removes the attribute for "".
    String comment = node.getAttributeValue("comment");
    if (comment == null) {
      objectiveTag.setComment("");
    } else {
      objectiveTag.setComment(comment);
    }

    objectiveTag.setRecordID(Long.parseLong(node
        .getAttributeValue("recordid")));
    // The objective record ID is taken as a string from the parent element, so a detached node
    // throws NullPointerException here.
    objectiveTag.setObjectiveRecordID(node.getParentElement()
        .getAttributeValue("recordid"));

  }

  protected static void updateObjectiveTagXMLElement(Element element,
      ObjectiveTag pObjectiveTag) {

    element.setAttribute("name", pObjectiveTag.getName());
    String type = pObjectiveTag.getType();
    // This mirrors buildObjectiveTag: RTT3 is written by removing type. A null type throws
    // NullPointerException here.
    if (type.equals("RTT3")) {
      element.removeAttribute("type");
    } else {
      element.setAttribute("type", type);
    }

    element.setAttribute("value", pObjectiveTag.getValue());

    // Set the pattern only for RTT3 or RTT4
    if (("RTT3".equals(type)) || ("RTT4".equals(type))) {
      element.setAttribute("pattern", pObjectiveTag.getPattern());
    } else {
      // Remove pattern
      element.removeAttribute("pattern");
    }

    String comment = pObjectiveTag.getComment();
    if (comment.equals("")) {
      element.removeAttribute("comment");
    } else {
      element.setAttribute("comment", comment);
    }

    // recordid is written from getTagRecordId on every update, including right after creation.
    element.setAttribute("recordid",
        String.valueOf(pObjectiveTag.getTagRecordId()));

  }


}
