package norvora.util.rules;

/**
 * A base object for rules decision elements
 */

public abstract class ObjectiveBase extends RuleBase {

  /** An objective is always a child of an ObjectiveGroup instance, or null */
  private ObjectiveGroup parentObjectiveGroup;


  /**
   * Constructor.
   *
   * @param label
   * @param priority
   * @param objectiveID
   */
  public ObjectiveBase(final RuleLabels label, final long priority,
    final String objectiveID) {
    super(label, priority, objectiveID);
  }

  /**
   * Returns the parent objective group of this instance
   *
   * @return The parent ObjectiveGroup instance
   */
  public ObjectiveGroup getParent() {
    return parentObjectiveGroup;
  }

  /**
   * Sets the parent for this instance.
   *
   * @param newParentObjectiveGroup
   */
  public void setParent(final ObjectiveGroup newParentObjectiveGroup) {
    parentObjectiveGroup = newParentObjectiveGroup;
  }
}
