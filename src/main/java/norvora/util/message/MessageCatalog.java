package norvora.util.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A catalogue of message texts, read from the properties resource of its base name.
 */
public final class MessageCatalog {

  /**
   * Base name of the properties resource, e.g. {@code norvora.util.rules.rules}.
   */
  private final String baseName;

  /**
   * Creates a catalogue over the properties resource of the base name.
   *
   * @param catalogBaseName resource base name, dot separated.
   */
  public MessageCatalog(final String catalogBaseName) {
    baseName = catalogBaseName;
  }

  /**
   * Returns the entry of a key of this catalogue.
   *
   * @param key the message key.
   * @return the catalogue entry.
   */
  public CatEntry entry(final String key) {
    // A new entry on every call. CatEntry keeps identity equality, so
    // AppException.equals(CatEntry) matches only the same constant instance.
    return new CatEntry(this, key);
  }

  /**
   * Returns the text of a key in a locale; the key itself when no text is found.
   *
   * @param key the message key.
   * @param locale language code such as {@code en}; null for the default.
   * @return the message text.
   */
  String getText(final String key, final String locale) {
    try {
      // Null maps to Locale.ROOT, the base properties file. Underscores become hyphens, so "en_GB"
      // is read as the tag en-GB.
      final Locale bundleLocale =
        locale == null ? Locale.ROOT : Locale.forLanguageTag(locale.replace('_', '-'));
      return ResourceBundle.getBundle(baseName, bundleLocale).getString(key);
    } catch (final MissingResourceException e) {
      // A missing bundle or key gives the key itself, so a message lookup never throws.
      return key;
    }
  }
}
