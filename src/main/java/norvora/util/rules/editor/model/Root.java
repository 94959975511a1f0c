package norvora.util.rules.editor.model;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is the abstract root node.
 */
public abstract class Root extends RuleBase {

  /**
   * The node identifier that this rule set element refers to.
   */
  private String nodeID;

  /**
   * The comment of the Root.
   */
  private String comment;

  /**
   * Link to any legislation that is relevant.
   */
  private String legislationBase;

  /**
   * The rule data objects for this root.
   */
  private final List<String> dataObjects = new LinkedList<>();

  /**
   * Constructor
   */
  protected Root() {
    // Leaves all fields null and the data object list empty.
    super();
  }

  /**
   * Constructor
   *
   * @param newName The name of the root.
   * @param newHighlightOnFailure Whether to highlight on failure.
   * @param newLegislationLink Link to any relevant legislation.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   * @param newComment The comment of the Root.
   * @param newLegislationBase Link to any legislation that is relevant.
   *
   */
  public Root(
    final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String defaultSuccessText,
    final String defaultFailureText, final String newComment,
    final String newLegislationBase) {
    super(
      newName, newHighlightOnFailure, newLegislationLink, defaultSuccessText,
      defaultFailureText);
    // Comment and legislation base are set only after the RuleBase fields are in place.
    setComment(newComment);
    setLegislationBase(newLegislationBase);
  }

  /**
   * Retrieves the comment.
   *
   * @return The comment.
   */
  public String getComment() {

    return comment;
  }

  /**
   * Sets the comment.
   *
   * @param c The comment.
   */
  public void setComment(final String c) {

    comment = c;
  }

  /**
   * Retrieves legislation link.
   *
   * @return The legislation link.
   */
  public String getLegislationBase() {

    return legislationBase;
  }

  /**
   * Sets legislation link.
   *
   * @param v The legislation link.
   */
  public void setLegislationBase(final String v) {

    legislationBase = v;
  }

  /**
   * Retrieves RDO names.
   *
   * @return The RDO names.
   */
  public String[] getDataObjects() {

    // The list is copied into a fresh array, so changes to the returned array do not reach the
    // list. An empty list gives an array of length zero.
    final String[] result = new String[dataObjects.size()];
    dataObjects.toArray(result);
    return result;
  }

  /**
   * Sets root node identifier.
   *
   * @param s The root node identifier.
   */
  public void setRootNodeId(final String s) {

    nodeID = s;
  }

  /**
   * Retrieves root node identifier.
   *
   * @return The root node identifier.
   */
  public String getRootNodeId() {

    return nodeID;
  }

  /**
   * Adds RDO name.
   *
   * @param rdoName The RDO name.
   */
  public void addDataObject(final String rdoName) {

    // Duplicates and nulls are kept; insertion order is what getDataObjects returns.
    dataObjects.add(rdoName);
  }

}
