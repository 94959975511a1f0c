package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * Application exception telling that a record that is looked for does not exist.
 */
public class RecordNotFoundException extends AppException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception of a catalogue entry.
   *
   * @param catEntry the catalogue entry.
   */
  public RecordNotFoundException(final CatEntry catEntry) {
    // A separate type, so a missing rule set can be caught apart from other application
    // exceptions, as DatabaseAccess.getVersionNo throws it.
    super(catEntry);
  }
}
