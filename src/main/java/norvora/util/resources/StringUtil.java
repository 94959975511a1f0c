package norvora.util.resources;

import java.io.File;

/**
 * String helpers.
 */
public final class StringUtil {

  /**
   * Holds static members only.
   */
  private StringUtil() {
  }

  /**
   * Removes enclosing double quotes.
   *
   * @param text the text.
   * @return the text without them.
   */
  public static String unquote(final String text) {
    return unquote(text, '"', '"');
  }

  /**
   * Removes an enclosing pair of characters.
   *
   * @param text the text.
   * @param start the opening character.
   * @param end the closing character.
   * @return the text without them; the text itself when it is not enclosed.
   */
  public static String unquote(final String text, final char start, final char end) {
    // Needs at least two characters, so a lone quote character is not taken as both ends. Null
    // comes back as null.
    if (text != null && text.length() >= 2 && text.charAt(0) == start
      && text.charAt(text.length() - 1) == end) {
      return text.substring(1, text.length() - 1);
    }
    return text;
  }

  /**
   * Writes a path with the platform's separators and no trailing separator.
   *
   * @param path the path, may be null.
   * @return the path, or null.
   */
  public static String formatPath(final String path) {
    if (path == null) {
      return null;
    }
    // Both separator kinds become the platform's. For example, on Unix "a\b/c/" becomes "a/b/c".
    String formatted = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
    // Length above one keeps a lone root separator. For example, "/tmp//" becomes "/tmp" and "/"
    // stays "/".
    while (formatted.length() > 1 && formatted.endsWith(File.separator)) {
      formatted = formatted.substring(0, formatted.length() - 1);
    }
    return formatted;
  }

  /**
   * Tells whether a string is null or empty.
   *
   * @param text the string.
   * @return true when null or empty.
   */
  public static boolean isNullOrEmpty(final String text) {
    // Whitespace-only text counts as not empty.
    return text == null || text.length() == 0;
  }
}
