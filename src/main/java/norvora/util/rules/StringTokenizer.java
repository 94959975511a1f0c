/*
 * Splits a string on a possibly multi-character delimiter, returning each empty field as null
 * instead of skipping it. A null string, null delimiter or empty delimiter leaves no tokens.
 * Example: "a,,b" on "," yields "a", null, "b".
 */
package norvora.util.rules;

import java.util.NoSuchElementException;

/**
 * <p>A simple string tokenizer for the rules engine</p>
 */
public class StringTokenizer {

  private final String tokenString;

  private final String delimiter;

  private int nextTokenIndex;

  private boolean valid = true;

  public StringTokenizer(final String tokenString, final String delimiter) {
    super();
    if (tokenString == null || delimiter == null || (delimiter.equals(""))) {
      valid = false;
    }
    this.delimiter = delimiter;
    this.tokenString = tokenString;
  }

  public boolean hasMoreTokens() {
    return !(nextTokenIndex == -1) && valid;
  }

  public String nextToken() throws NoSuchElementException {
    if (!hasMoreTokens()) {
      throw new NoSuchElementException(getClass().getName());
    }
    // Reached after a trailing delimiter, or at once for an empty string, so these produce one
    // final null token.
    if (nextTokenIndex == tokenString.length()) {
      nextTokenIndex = -1;
      return null;
    }
    final int index = tokenString.indexOf(delimiter, nextTokenIndex);
    final int delimLen = delimiter.length();

    // A delimiter at the current position means an empty field.
    if (index == nextTokenIndex) {
      nextTokenIndex = nextTokenIndex + delimLen;
      return null;
    }

    if (index == -1) {
      final String token = tokenString.substring(nextTokenIndex);
      nextTokenIndex = -1;
      return token;
    } else {
      final String token = tokenString.substring(nextTokenIndex, index);
      nextTokenIndex = index + delimLen;
      return token;
    }
  }

}
