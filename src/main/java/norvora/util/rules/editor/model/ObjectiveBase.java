package norvora.util.rules.editor.model;

/**
 * This is the abstract base of the objective model classes. It adds a
 * priority and a comment to the rule base.
 */
public abstract class ObjectiveBase extends RuleBase {

  /**
   * The priority.
   */
  private int priority;

  /**
   * The comment.
   */
  private String comment;

  /**
   * Constructor
   */
  public ObjectiveBase() {
  }

  /**
   * Constructor
   *
   * @param newName The name of this objective.
   * @param newHighlightOnFailure Whether to highlight on failure.
   * @param newLegislationLink Link to any relevant legislation.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   * @param newComment The comment.
   * @param newPriority The priority.
   */
  public ObjectiveBase(
    final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String defaultSuccessText,
    final String defaultFailureText, final String newComment,
    final int newPriority) {
    super(
      newName, newHighlightOnFailure, newLegislationLink, defaultSuccessText,
      defaultFailureText);
    // The comment is stored as given, null included.
    setComment(newComment);
    setPriority(newPriority);
  }

  /**
   * Retrieves the priority.
   *
   * @return The priority.
   */
  public int getPriority() {

    // 0 unless set, as the no-argument constructor leaves it.
    return priority;
  }

  /**
   * Sets the priority.
   *
   * @param thePriority The priority.
   */
  public void setPriority(final int thePriority) {

    // No range check: any int, negative included, is kept.
    priority = thePriority;
  }

  /**
   * Retrieves the comment.
   *
   * @return The comment, or the empty string if there is none.
   */
  public String getComment() {

    // A null comment is returned as the empty string, so callers never get null here.
    if (comment == null) {
      return "";
    }
    return comment;
  }

  /**
   * Sets the comment.
   *
   * @param theComment The comment.
   */
  public void setComment(final String theComment) {

    // Null is allowed and reads back as "", so null and "" look the same to callers.
    comment = theComment;
  }

}
