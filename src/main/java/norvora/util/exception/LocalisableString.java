package norvora.util.exception;

import norvora.util.message.CatEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue message with its arguments, formatted in the locale asked for.
 */
public class LocalisableString {

  /**
   * The catalogue entry.
   */
  private final CatEntry entry;

  /**
   * The arguments, for the placeholders in order.
   */
  private final List<Object> args = new ArrayList<Object>();

  /**
   * Creates the message of a catalogue entry.
   *
   * @param catEntry the catalogue entry.
   */
  public LocalisableString(final CatEntry catEntry) {
    entry = catEntry;
  }

  /**
   * Adds the next argument.
   *
   * @param value the argument value.
   * @return this message.
   */
  public LocalisableString arg(final Object value) {
    // The call order fixes the placeholders: the first argument fills ${1}, the second ${2}.
    args.add(value);
    return this;
  }

  /**
   * Returns the catalogue entry.
   *
   * @return the entry.
   */
  public CatEntry getCatEntry() {
    return entry;
  }

  /**
   * Returns the message in the default locale.
   *
   * @return the message.
   */
  public String getMessage() {
    // Null asks MessageCatalog for the root bundle.
    return getMessage(null);
  }

  /**
   * Returns the message in a locale.
   *
   * @param locale language code; null for the default.
   * @return the message.
   */
  public String getMessage(final String locale) {
    // Formatting happens on every call; nothing is cached.
    return entry.format(locale, args);
  }

  /**
   * Returns the message in the default locale.
   *
   * @return the message.
   */
  @Override
  public String toString() {
    // Always the default locale.
    return getMessage();
  }
}
