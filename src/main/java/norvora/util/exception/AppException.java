package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * Checked application exception that carries a catalogue message and its arguments.
 */
public class AppException extends Exception {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The message with its arguments.
   */
  private final LocalisableString message;

  /**
   * Creates the exception of a catalogue entry; the cause stays unset.
   *
   * @param catEntry the catalogue entry.
   */
  public AppException(final CatEntry catEntry) {
    // No cause is set, so getCause returns null.
    message = new LocalisableString(catEntry);
  }

  /**
   * Creates the exception of a catalogue entry with its cause.
   *
   * @param catEntry the catalogue entry.
   * @param cause the cause.
   */
  public AppException(final CatEntry catEntry, final Throwable cause) {
    super(cause);
    message = new LocalisableString(catEntry);
  }

  /**
   * Adds the next message argument.
   *
   * @param value the argument value.
   * @return this exception.
   */
  public AppException arg(final Object value) {
    // Arguments fill ${1}, ${2}, ... in call order; returning this lets calls chain, as in new
    // AppException(entry).arg(id).
    message.arg(value);
    return this;
  }

  /**
   * Returns the message in the default locale.
   *
   * @return the message.
   */
  @Override
  public String getMessage() {
    // Formatted on every call, so arguments added after construction still appear.
    return message.getMessage();
  }

  /**
   * Returns the message in a locale.
   *
   * @param locale language code; null for the default.
   * @return the message.
   */
  public String getMessage(final String locale) {
    return message.getMessage(locale);
  }

  /**
   * Tells whether this exception carries a catalogue entry.
   *
   * @param catEntry the catalogue entry.
   * @return true when the exception carries that entry.
   */
  public boolean equals(final CatEntry catEntry) {
    // Entries are compared by identity. This overloads rather than overrides equals(Object), so an
    // argument typed as Object reaches Object.equals instead.
    return message.getCatEntry() == catEntry;
  }
}
