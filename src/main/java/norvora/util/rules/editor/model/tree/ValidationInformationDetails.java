/*
 * Holds a rule set's validation results in three lists: errors, warnings and schema validation
 * errors. Each list starts empty, and each setter stores the given list itself rather than a copy,
 * so later changes by the caller show here. Each getter returns the stored list, not a copy.
 */
package norvora.util.rules.editor.model.tree;

import norvora.util.rules.editor.model.ValidationInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information on validation errors for a rule set.
 */
public class ValidationInformationDetails {

  /** Stores the errors. */
  private List<ValidationInformation> validationErrors = new ArrayList<ValidationInformation>();

  /** Stores the warnings. */
  private List<ValidationInformation> validationWarnings = new ArrayList<ValidationInformation>();

  /** Stores the schema validation errors. */
  private List<ValidationInformation> schemaValidationErrors = new ArrayList<ValidationInformation>();

  /**
   * Passing null replaces the empty default, so the matching getter then returns null instead of
   * an empty list.
   */
  public void setValidationErrors(
    List<ValidationInformation> validationErrors) {

    this.validationErrors = validationErrors;
  }

  public List<ValidationInformation> getValidationErrors() {

    return this.validationErrors;
  }

  public void setValidationWarnings(
    List<ValidationInformation> validationWarnings) {

    this.validationWarnings = validationWarnings;
  }

  public List<ValidationInformation> getValidationWarnings() {

    return this.validationWarnings;
  }

  public void setSchemaValidationErrors(
    List<ValidationInformation> schemaValidationErrors) {

    this.schemaValidationErrors = schemaValidationErrors;
  }

  public List<ValidationInformation> getSchemaValidationErrors() {

    return this.schemaValidationErrors;
  }
}
