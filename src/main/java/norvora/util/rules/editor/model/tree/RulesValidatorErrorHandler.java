package norvora.util.rules.editor.model.tree;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * An Error Handler for the Rules Validator implementing ErrorHandler to help
 * generate more user friendly messages.
 *
 */
public class RulesValidatorErrorHandler implements ErrorHandler {

  /**
   * Both buffers start empty, so getWarning and getError return null until something is recorded.
   */
  public RulesValidatorErrorHandler() {

    parseWarning = new StringBuffer();
    parseError = new StringBuffer();
  }

  /**
   * This method is called to record errors as they occur.
   */
  @Override
  public void error(SAXParseException parseException) {

    parseError.append(parseException.getLocalizedMessage() + AT_LINE
        + parseException.getLineNumber() + IN_RULE_SET_FILE);
    parseError.append(".");
    parseError.append("\n");

  }

  /**
   * This method is called to record a fatal error, replacing any errors
   * recorded so far.
   */
  @Override
  public void fatalError(SAXParseException parseException) {

    // A fatal error throws away the errors gathered so far and keeps only the fatal message.
    parseError = new StringBuffer(parseException.getLocalizedMessage()
        + AT_LINE + parseException.getLineNumber()
        + IN_RULE_SET_FILE);
    parseError.append(".");
    parseError.append("\n");

  }

  /**
   * This method is called to record warnings as they occur.
   */
  @Override
  public void warning(SAXParseException parseException) {

    parseWarning.append(parseException.getLocalizedMessage()
        + AT_LINE + parseException.getLineNumber() + IN_RULE_SET_FILE);
    parseWarning.append("\n");
  }

  /**
   * This method returns the warnings generated during the schema validation.
   */
  public String getWarning() {

    // Null, not an empty string, means no warnings, so callers must check for null.
    if (parseWarning.length() > 0)
      return parseWarning.toString();

    return null;
  }

  /*
   * This method returns the Errors generated during the schema validation.
   */
  public String getError() {

    if (parseError.length() > 0)
      return parseError.toString();

    return null;
  }

  private final StringBuffer parseWarning;
  private StringBuffer parseError;

  /**
   * The constants required for formatting messages.
   */
  private static final String AT_LINE = " at line ";
  private static final String IN_RULE_SET_FILE = " in the Rules set xml file";
}
