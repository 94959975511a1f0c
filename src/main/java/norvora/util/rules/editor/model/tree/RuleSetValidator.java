package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.BizTransaction;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.rules.editor.model.ValidationInformation;
import norvora.util.transaction.TransactionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Called by an ANT task from ANT. This task validates a Rule Set using the RuleSetValidator class.
 *
 */
public final class RuleSetValidator {

  /**
   * Only main creates an instance; all state is held in static fields.
   */
  private RuleSetValidator() {

  }

  public static void main(String[] arguments) throws FileNotFoundException,
      AppException {

    RuleSetValidator validatorCaller = new RuleSetValidator();
    // parse the arguments passed through the Ant task.
    validatorCaller.parseArguments(arguments);
    // The file name is the text after the last platform separator; with no separator, lastIndexOf
    // gives -1 and the whole path is kept.
    stRuleSetFileName = stRuleSetFilePath.substring(stRuleSetFilePath.lastIndexOf(
        File.separator) + 1);

    // set Transaction information
    TransactionInfo.setTransactionInfo(TransactionInfo.TransactionType.kOther,
        new BizTransaction() {

          @Override
          public String getName() {

            return "RuleSetValidatorTransaction";
          }

          @Override
          public boolean transactional() {

            return false;
          }
        }, null, null);

    // A non-null result from schema validation means schema errors were found, and rule set
    // validation is then skipped.
    ValidationInformationDetails dtls = null;
    // validate schema
    if (stSchemaFileName != null) {
      dtls = Validator.SchemaValidator.validate(stRuleSetFilePath,
          stSchemaFileName);
      // output validation results to console and then exit
      // if there are validation errors content
      if (dtls != null) {
        outputValidationResultsToConsoleAndExit(dtls);
        return;
      }
    }

    // validate ruleset
    // create XML document
    Document ruleSetDocument = validatorCaller.createRuleSetDocument();

    /**
     * set system property required by ruleset validation
     * If the property is not configured, the rule set file's directory is set
     * to the property and the same is removed after the Validation.
     */
    String rulesFileAccessLocation = Configuration.getProperty("norvora.rules.file.access.location");
    // The property is set only when it was absent, and the finally block clears it only in that
    // same case, so a configured value is never overwritten.
    try {

      if (rulesFileAccessLocation == null) {
        // set current value if needed
        String currentRulesFileAccessLocation = stRuleSetFile.getParent();
        Configuration.setProperty("norvora.rules.file.access.location",
            currentRulesFileAccessLocation);

      }
      // validate the rule set.
      dtls = Validator.validateRuleSet(ruleSetDocument);
    }

    catch (AppException appException) {
      // Build the wrapper for output to the console.
      throw new BuildException(appException);
    } catch (InformationalException infoException) {
      // Build the wrapper for output to the console.
      throw new BuildException(infoException);
    } finally {
      if (rulesFileAccessLocation == null) {
        Configuration.setProperty("norvora.rules.file.access.location", null);
      }
    }

    // output validation results to console
    outputValidationResultsToConsoleAndExit(dtls);

  }

  /**
   * This method parses the command line arguments of the task.
   *
   * @param arguments
   */
  private void parseArguments(String[] arguments) {

    for (int i = 0; i < arguments.length; i++) {
      // The flag consumes the following argument as its value; a flag given last makes
      // arguments[++i] throw ArrayIndexOutOfBoundsException. Flags are matched ignoring case.
      if (arguments[i].equalsIgnoreCase(argRuleSetFile)) {
        stRuleSetFilePath = arguments[++i];
      }
      if (arguments[i].equalsIgnoreCase(argSchemaFile)) {
        stSchemaFileName = arguments[++i];
      }
    }
  }

  /**
   * This method creates a XML document from the ruleset XML file.
   *
   * @return the newly created Document.
   */
  private Document createRuleSetDocument() {

    SAXBuilder builder = new SAXBuilder();
    Document ruleSetDocument = null;

    try {
      // Parse and IO failures are wrapped in BuildException so that Ant reports them as build
      // failures.
      stRuleSetFile = new File(stRuleSetFilePath);
      ruleSetDocument = builder.build(stRuleSetFile);
    } catch (JDOMException jdomException) {
      throw new BuildException(jdomException);
    } catch (IOException ioException) {
      throw new BuildException(ioException);
    }

    return ruleSetDocument;
  }

  /**
   * Out put validation result for console and then exit
   *
   */
  private static void outputValidationResultsToConsoleAndExit(
      ValidationInformationDetails infoDtls) {

    List<ValidationInformation> errors = infoDtls.getValidationErrors();
    List<ValidationInformation> schemaErrors = infoDtls.getSchemaValidationErrors();
    List<ValidationInformation> warnings = infoDtls.getValidationWarnings();
    // The heading is printed whenever there is anything to report, but only errors, schema or
    // semantic, make the process exit with status 1; warnings alone still exit normally.
    boolean headingEnabled = !(errors.isEmpty() && schemaErrors.isEmpty() && warnings.isEmpty());
    boolean exitWithError = !(errors.isEmpty() && schemaErrors.isEmpty());

    if (!headingEnabled) {
      // A valid result is logged through the error logger, so it shows up even when info output is
      // off.
      Trace.kRulesLogger.error("The ruleset " + stRuleSetFilePath
          + " is valid.\n");
      return;
    }

    if (headingEnabled) {
      Trace.kRulesLogger.error("\nThe validation results for the "
          + " rule set file: " + stRuleSetFilePath + "\n");
      Trace.kRulesLogger.info(new StringBuilder().append(
          "************* Rule Set (").append(stRuleSetFileName).append(") ").append(
              "Validation Result Begin *************").append("\n").toString());

    }

    Iterator<ValidationInformation> errorsIter = schemaErrors.iterator();
    if (!schemaErrors.isEmpty()) {
      Trace.kRulesLogger.info(
          "\n--------------- Schema Validation Errors -------------------");
    }
    while (errorsIter.hasNext()) {
      ValidationInformation validationInformation = errorsIter.next();
      Trace.kRulesLogger.info(
          "------------------------------------------------------------");
      Trace.kRulesLogger.info("\tType: "
          + validationInformation.getType());
      Trace.kRulesLogger.info("\tMessage: "
          + validationInformation.getMessage());
      Trace.kRulesLogger.info(
          "------------------------------------------------------------");
    }

    errorsIter = errors.iterator();
    if (!errors.isEmpty()) {
      Trace.kRulesLogger.info(
          "\n----------------- Semantic Validation Errors ----------------");
    }
    while (errorsIter.hasNext()) {
      ValidationInformation validationInformation = errorsIter.next();
      Trace.kRulesLogger.info(
          "------------------------------------------------------------");
      Trace.kRulesLogger.info("\tType: "
          + validationInformation.getType());
      Trace.kRulesLogger.info("\tNodeID: "
          + validationInformation.getNodeID());
      Trace.kRulesLogger.info("\tNodeName: "
          + validationInformation.getNodeName());
      Trace.kRulesLogger.info("\tMessage: "
          + validationInformation.getMessage());
      Trace.kRulesLogger.info(
          "------------------------------------------------------------");
    }

    errorsIter = warnings.iterator();
    if (!warnings.isEmpty()) {
      Trace.kRulesLogger.info(
          "\n------------------------ Warnings --------------------------");
    }
    // Every warning message gets the file path and a deprecation tag in front, for example
    // "rules/a.xml warning: [deprecation] " followed by the text.
    String warningMsgPrefix = stRuleSetFilePath + WARNING + DEPRECATION;
    while (errorsIter.hasNext()) {
      ValidationInformation validationInformation = errorsIter.next();
      Trace.kRulesLogger.info(
          "------------------------------------------------------------");
      Trace.kRulesLogger.info("\tType: "
          + validationInformation.getType());
      Trace.kRulesLogger.info("\tNodeID: "
          + validationInformation.getNodeID());
      Trace.kRulesLogger.info("\tNodeName: "
          + validationInformation.getNodeName());
      Trace.kRulesLogger.info("\tMessage: " + warningMsgPrefix
          + validationInformation.getMessage());
      Trace.kRulesLogger.info(
          "------------------------------------------------------------");
    }

    if (headingEnabled) {
      Trace.kRulesLogger.info(
          "************* Rule Set Validation Result End ***************\n\n");
    }

    if (exitWithError) {
      // Exiting with 1 here is how the calling Ant task sees that validation failed.
      System.exit(1);
    }
  }

  /** The File path of the rule file to validate. */
  private static String stRuleSetFilePath;

  /** The File name of the rule file to validate */
  private static String stRuleSetFileName;

  /** The File name of the schema file to use for validation */
  private static String stSchemaFileName;

  /** The Rule set XML file. */
  private static File stRuleSetFile;

  /**
   * The Argument passed to the ANT task which represents the rule set file to
   * be validated.
   */
  private static final String argRuleSetFile = "-ruleset.file";

  /**
   * The Argument passed to the ANT task which represents the schema to be used
   * for rule set validation
   */
  private static final String argSchemaFile = "-schema.file";

  /**
   * The deprecation warning
   */
  private static final String DEPRECATION = "[deprecation] ";

  /**
   * The warning
   */
  private static final String WARNING = " warning: ";
}
