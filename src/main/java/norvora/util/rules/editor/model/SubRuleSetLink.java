package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleChild;

/**
 * This class models SubRuleSetLink.
 *
 */
public class SubRuleSetLink implements RuleSetVersionable, ElementNameable {

  /**
   * The name of the sub rule set.
   */
  private String subRuleSetName;

  /**
   * The node identifier that this rule set element refers to.
   */
  private long nodeId;

  /**
   * The constructor sets only this id; the name used in the tree must be set separately.
   */
  private String subRuleSetId;

  /**
   * The version number.
   */
  private int ruleSetVersion;

  /**
   * Constructor
   */
  public SubRuleSetLink() {
  }

  /**
   * Constructor
   *
   * @param theSubRuleSetID Sub rule set identifier.
   */
  public SubRuleSetLink(final String theSubRuleSetID) {
    setSubRuleSetId(theSubRuleSetID);
  }

  /**
   * Retrieves the sub rule set id.
   *
   * @return The sub rule set id.
   */
  public String getSubRuleSetId() {

    return subRuleSetId;
  }

  /**
   * Sets the sub rule set id.
   *
   * @param subRuleSetId The sub rule set id.
   */
  public void setSubRuleSetId(final String subRuleSetId) {

    this.subRuleSetId = subRuleSetId;
  }

  /**
   * {@inheritDoc}
   */
  public int getRuleSetVersion() {

    return ruleSetVersion;
  }

  /**
   * {@inheritDoc}
   */
  public void setRuleSetVersion(final int ruleSetVersion) {

    this.ruleSetVersion = ruleSetVersion;
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {

    return "SubRuleSetLink";
  }

  /**
   * {@inheritDoc}
   */
  public long getNodeId() {

    return nodeId;
  }

  /**
   * {@inheritDoc}
   */
  public void setNodeId(final long nodeId) {

    this.nodeId = nodeId;
  }

  /**
   * Retrieves the type code of this link.
   *
   * @return The type code of this link.
   */
  protected String getTypeCode() {

    return "SRSL";
  }

  /**
   * {@inheritDoc}
   */
  public RuleChild getChildInformation() {

    // The label is the sub rule set name, not the id, so it is null until setSubRuleSetName is
    // called.
    final RuleChild ruleChild =
      new RuleChild(getNodeId(), getSubRuleSetName(), "SRSL");
    return ruleChild;
  }

  /**
   * Retrieves the sub rule set name.
   *
   * @return The sub rule set name.
   */
  public String getSubRuleSetName() {

    return subRuleSetName;
  }

  /**
   * Sets the sub rule set name.
   *
   * @param name The sub rule set name.
   */
  public void setSubRuleSetName(final String name) {

    this.subRuleSetName = name;
  }
}
