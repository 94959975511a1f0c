package norvora.util.rules.grammar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionParser {

  private ExpressionParser() {
  }

  /**
   * Group 1 is the whole dotted reference and group 2 the part before the first dot, e.g.
   * "person.current.age" gives "person.current.age" and "person".
   */
  private final static String kRdoPatternString = "(([a-zA-Z_$][a-zA-Z0-9_:$]*)(\\.current\\.|\\.)[a-zA-Z0-9_:]+)"; //$NON-NLS-1$

  private static final String kDescription = "description";

  /**
   * Matches "<description>" with or without a leading "desc=".
   */
  private final static String kDescriptionPatternString = "(desc=)?<description>"; //$NON-NLS-1$

  private static final Pattern kDescriptionPattern = Pattern
    .compile(kDescriptionPatternString);

  /**
   * Extracts tokens and returns as a List.
   *
   * @param expression
   * @param isDescriptionNeeded
   * @param extractRDONamesOnly
   * @return List<String> : The extracted token list.
   * @throws Exception
   */
  public static List<String> extractTokens(final String expression,
    final boolean isDescriptionNeeded, final boolean extractRDONamesOnly)
    throws Exception {

    return extractTokens(expression, isDescriptionNeeded, extractRDONamesOnly,
      false);
  }

  /**
   * Extracts tokens and returns as a List.
   *
   * @param expression
   * @param isDescriptionNeeded
   * @param extractRDONamesOnly
   * @param withAngularBrackets
   *          : Should only tokens enclosed in <...> be matched
   * @return List<String> : The extracted token list.
   * @throws Exception
   */
  public static List<String> extractTokens(final String expression,
    final boolean isDescriptionNeeded, final boolean extractRDONamesOnly,
    final boolean withAngularBrackets) throws Exception {

    final List<String> tokenList = new ArrayList<String>();

    String rdoCompileString = kRdoPatternString;

    if (withAngularBrackets) {
      // With brackets the tokens still come from the inner groups, so the angle brackets are not
      // returned.
      rdoCompileString = "<" + rdoCompileString + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Compiled on each call because the pattern depends on the bracket flag.
    final Pattern kRdoPattern = Pattern.compile(rdoCompileString);

    Matcher matcher = kRdoPattern.matcher(expression);

    while (matcher.find()) {

      if (extractRDONamesOnly) {
        tokenList.add(matcher.group(2));
      } else {
        tokenList.add(matcher.group(1));
      }
    }

    if (isDescriptionNeeded) {
      matcher = kDescriptionPattern.matcher(expression);
      // At most one "description" token is appended, after all references, however often it
      // occurs.
      if (matcher.find()) {
        tokenList.add(kDescription);
      }
    }

    return tokenList;
  }
}
