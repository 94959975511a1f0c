package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleChild;

/**
 * Implemented by rules object model elements that have an element name,
 * a node ID and child information for the rules tree.
 */
public interface ElementNameable {
  
  /**
   * The name of the element that represents this object in the rules model.
   */
  String getElementName();

  long getNodeId();

  void setNodeId(long nodeId);

  RuleChild getChildInformation();
}
