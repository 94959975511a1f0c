package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * Application exception telling that a record was changed since it was read.
 */
public class RecordChangedException extends AppException {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception of a catalogue entry.
   *
   * @param catEntry the catalogue entry.
   */
  public RecordChangedException(final CatEntry catEntry) {
    // A separate type, so a save at a stale version can be caught apart from other application
    // exceptions.
    super(catEntry);
  }
}
