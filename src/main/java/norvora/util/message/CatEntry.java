package norvora.util.message;

import java.util.List;

/**
 * One message of a {@link MessageCatalog}. Its text may hold the placeholders {@code ${1}},
 * {@code ${2}}, ... that are filled by the arguments in order.
 */
public final class CatEntry {

  /**
   * The catalogue the entry belongs to.
   */
  private final MessageCatalog catalog;

  /**
   * The message key.
   */
  private final String key;

  /**
   * Creates the entry of a key.
   *
   * @param messageCatalog owning catalogue.
   * @param messageKey the message key.
   */
  CatEntry(final MessageCatalog messageCatalog, final String messageKey) {
    catalog = messageCatalog;
    key = messageKey;
  }

  /**
   * Returns the message text in the default locale, placeholders unfilled.
   *
   * @return the message text.
   */
  public String getMessageText() {
    // Null asks the catalogue for the default text.
    return catalog.getText(key, null);
  }

  /**
   * Returns the message text in a locale with its placeholders filled.
   *
   * @param locale language code; null for the default.
   * @param args the arguments, for {@code ${1}}, {@code ${2}}, ... in order.
   * @return the formatted message.
   */
  public String format(final String locale, final List<Object> args) {
    String text = catalog.getText(key, locale);
    for (int i = 0; i < args.size(); i++) {
      // Placeholders are replaced in argument order: "${1} of ${2}" with a and b gives "a of b".
      // Placeholders with no argument stay as written, extra arguments are ignored, and a null
      // argument prints as "null".
      text = text.replace("${" + (i + 1) + "}", String.valueOf(args.get(i)));
    }
    return text;
  }

  /**
   * Returns the message key.
   *
   * @return the key.
   */
  @Override
  public String toString() {
    // The key, not the text, is the string form.
    return key;
  }
}
