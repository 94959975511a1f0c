package norvora.util.rules.editor.model;

/**
 * This class models a SubRuleSet.
 *
 */
public class SubRuleSet extends Root {

  /**
   * Constructor
   */
  public SubRuleSet() {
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
  public SubRuleSet(
    final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String defaultSuccessText,
    final String defaultFailureText, final String newComment,
    final String newLegislationBase) {
    // Adds no state; only the type code and element name differ from Root.
    super(
      newName, newHighlightOnFailure, newLegislationLink, defaultSuccessText,
      defaultFailureText, newComment, newLegislationBase);
  }

  /**
   * {@inheritDoc}
   */
  protected String getTypeCode() {

    return "SRS";
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {

    return "SubRuleSet";
  }

}
