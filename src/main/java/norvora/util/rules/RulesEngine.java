package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.resources.Configuration;

import java.util.HashMap;

/**
 * This class defines the rules engine modes and some public constants, and
 * builds the class names of the generated rule engine classes.
 */
public final class RulesEngine {

  // /////////////////////////////////////////
  // Class Declarations
  // /////////////////////////////////////////
  public final static class RulesEngineMode extends EnumString {

    /**
     * Modes are identified by their string value, held by the superclass.
     */
    public RulesEngineMode(final String val) {

      super(val);
    }
  }

  // /////////////////////////////////////////
  // Hard-coded values for modes for Rule Set
  // Modes
  // /////////////////////////////////////////
  // Normal Mode
  final static public RulesEngineMode kNormal = new RulesEngineMode("kNormal");

  // Reassessment Mode
  final static public RulesEngineMode kReassessment = new RulesEngineMode(
      "kReassessment");

  // Simulation Mode
  final static public RulesEngineMode kSimulation = new RulesEngineMode(
      "kSimulation");

  // Quotation Mode
  final static public RulesEngineMode kQuotation = new RulesEngineMode("kQuotation");

  // Assessment Mode
  // prompt the user for missing evaluable values.
  final static public RulesEngineMode kAssessmentPromptAsRequired = new RulesEngineMode(
      "kAssessmentPromptAsRequired");

  // Assessment Mode
  // do not prompt the user for any evaluable values.
  final static public RulesEngineMode kAssessmentPromptNoValues = new RulesEngineMode(
      "kAssessmentPromptNoValues");

  // Pre-Assessment Mode
  // do not prompt the user for evaluable values, but apply any default values
  // before prompting.
  final static public RulesEngineMode kAssessmentPromptWithDefaults = new RulesEngineMode(
      "kAssessmentPromptWithDefaults");

  // /////////////////////////////////////////
  // Static Attributes
  // /////////////////////////////////////////
  // hash table for the different rules sets
  public final static HashMap<String, RulesRoot> kRuleSetIDList = new HashMap<String, RulesRoot>();

  // Constant value for monetary type tags for evaluables
  public final static String kObjectiveTagTypeMoney = "RTT3";

  // Constant value for double type tags for evaluables
  public final static String kObjectiveTagTypeDouble = "RTT4";

  // Constant value for evaluable type tags
  protected final static String kObjectiveTagTypeEvaluable = "EVAL";

  // /////////////////////////////////////////
  // Attributes
  // /////////////////////////////////////////
  // str value used to build the default Data class name
  private final static String kRulesPackage = ".rules.";

  // Default value for Data class name
  private final static String kDefaultDataClassName = "Data";

  // Default value for Tree class name
  private final static String kDefaultTreeClassName = "Tree";

  // this value is used in the buffer initialization
  final private static int kBufferIncrease = 16;

  // This variable contains the Data Class Name of the specific Tree class to
  // use
  private static String stDataClassName = kDefaultDataClassName;

  // This variable contains the Tree Class Name of the specific Tree class to
  // use
  private static String stTreeClassName = kDefaultTreeClassName;

  // This value is used to increase the product identifier when storing Rule Set
  // IDs
  // in a single table.
  private final static int kIncrementProduct = 10000;

  // This value is used to increase the Sub Rule Set identifier when storing
  // Rule
  // Set IDs in a single table.
  private final static int kIncrementSubRuleSet = 30000;

  // This value is used to increase the Generic Rule Set identifier when storing
  // Rule Set IDs in a single table.
  private final static int kIncrementGeneric = 40000;

  // This is the identifier for a product rule set.
  private final static String kIdentifierProduct = "PRODUCT_";

  // This is the identifier for a sub rule set.
  private final static String kIdentifierSubRuleSet = "SUBRULESET_";

  // This is the identifier for a generic rule set.
  private final static String kIdentifierGeneric = "GENERIC_";

  // /////////////////////////////////////////
  // Constructor
  // /////////////////////////////////////////
  /**
   * We do not want the class to be instantiated by mistake as all methods are
   * static
   */
  private RulesEngine() {

  }

  // ///////////////////////////////////////////////////////////////
  // public static void setCustomDataClassName(String className)
  // ///////////////////////////////////////////////////////////////
  /**
   * Sets a custom name for the Data generated class
   * 
   * @param className
   *          The name of the custom Data class
   */
  public static void setCustomDataClassName(final String className) {

    // This replaces a single static value shared by all callers in the class loader, with no
    // synchronisation. The name is used as given, so null would produce a class name ending in
    // "null".
    stDataClassName = className;
  }

  // //////////////////////////////////////////////////
  // public static void resetDataClassName()
  // //////////////////////////////////////////////////
  /**
   * Resets the Data Class Name to the default
   */
  public static void resetDataClassName() {

    // This restores "Data" for every caller, not only the one that set a custom name.
    stDataClassName = kDefaultDataClassName;
  }

  // //////////////////////////////////////////////////
  // public static void setCustomTreeClassName(String className)
  // //////////////////////////////////////////////////
  /**
   * Sets a custom name for the Tree generated class
   * 
   * @param className
   *          The name of the custom Tree class
   */
  public static void setCustomTreeClassName(final String className) {

    // This is shared static state like the Data class name, so it affects all later tree class
    // name lookups.
    stTreeClassName = className;
  }

  // //////////////////////////////////////////////////
  // public static void resetTreeClassName()
  // //////////////////////////////////////////////////
  /**
   * Resets the Tree Class Name to the default
   */
  public static void resetTreeClassName() {

    // This restores "Tree" for every caller.
    stTreeClassName = kDefaultTreeClassName;
  }

  // //////////////////////////////////////////////////
  // private static long getTypedRuleSetID(String id, String identifier,
  // long increment)
  // //////////////////////////////////////////////////
  /**
   * Technical method to map the RuleSetID stored using a product or sub
   * rule_set identifier to the numeric identifier used by the Rules DAO.
   * 
   * @param id
   *          a string representation of the RuleSetID
   * @param identifier
   *          the general identifier for this RuleSetID type
   * @param increment
   *          the value added to the numeric part for this identifier type
   * @return The numeric representation of this RuleSetID used by the RuleSet
   *         DAO.
   */
  private static long getTypedRuleSetID(final String id,
    final String identifier, final long increment) {

    // get the last part of the ID, which is the numeric value.
    final String stringIdNumber = id.substring(identifier.length());
    // Integer.parseInt throws NumberFormatException when the text after the prefix is empty,
    // non-numeric or outside int range, e.g. "PRODUCT_" or "PRODUCT_abc". The result is widened to
    // long only after parsing.
    final long intIdNumber = Integer.parseInt(stringIdNumber);

    // add the integer value to the increment value for this identifier.
    return (intIdNumber + increment);
  }

  // //////////////////////////////////////////////////
  // public static long getRuleSetID(String id)
  // //////////////////////////////////////////////////
  /**
   * Technical method to map the RuleSetID stored using a product or sub rule
   * set identifier to the numeric identifier used by the rules dao.
   * 
   * @param id
   *          a string representation of the RuleSetID
   * @return The numeric representation of the RuleSetID used by the rules dao.
   */
  public static long getRuleSetID(final String id) {

    // A null ID maps to 0, the same value returned for an ID with none of the known prefixes.
    if (id == null) {
      return 0;
    }

    long ruleSetId = 0;

    // The prefixes are tested in this order and matching is case sensitive, so "product_1" falls
    // through and yields 0.
    if (id.startsWith(kIdentifierProduct)) {
      // A product ID maps into the 10000 band, e.g. "PRODUCT_25" becomes 25 + 10000 = 10025. Bands
      // can overlap once a numeric part reaches the gap to the next band: "PRODUCT_20000" gives
      // 30000, the same as "SUBRULESET_0".
      ruleSetId = getTypedRuleSetID(id, kIdentifierProduct, kIncrementProduct);
    } else if (id.startsWith(kIdentifierSubRuleSet)) {
      // A sub rule set ID maps into the 30000 band, e.g. "SUBRULESET_7" becomes 30007. It overlaps
      // the generic band from a numeric part of 10000 upward.
      ruleSetId = getTypedRuleSetID(id, kIdentifierSubRuleSet,
        kIncrementSubRuleSet);
    } else if (id.startsWith(kIdentifierGeneric)) {
      // A generic ID maps into the 40000 band, e.g. "GENERIC_3" becomes 40003.
      ruleSetId = getTypedRuleSetID(id, kIdentifierGeneric, kIncrementGeneric);
    }

    // Still 0 when no prefix matched, so an unrecognised ID cannot be told apart from a null one
    // by the result.
    return ruleSetId;
  }

  // //////////////////////////////////////////////////
  // protected static String getDataClassName()
  // //////////////////////////////////////////////////
  /**
   * Gets the fully qualified name of the Data generated class
   * 
   * @return the class name of the rules Data class
   * @throws AppException
   *           if the project name has not been configured.
   */
  protected static String getDataClassName()
    throws AppException {

    final String projectName = getProjectName();

    // The capacity is only an initial size hint; the buffer grows if the appended text is longer.
    final StringBuffer dataClassName = new StringBuffer(projectName.length()
      + kBufferIncrease);

    // The result has the form "<project>.rules.<name>", e.g. project "app" with the default gives
    // "app.rules.Data". The name read here is the static value current at the time of the call, so
    // a custom name set earlier takes effect on every later lookup until reset.
    dataClassName.append(projectName).append(kRulesPackage).append(
      stDataClassName);

    return dataClassName.toString();
  }

  // //////////////////////////////////////////////////
  // protected static String getRulesTreeClassName()
  // //////////////////////////////////////////////////
  /**
   * Gets the fully qualified name of the Tree generated class
   * 
   * @return the class name of the rules Tree class
   * @throws AppException
   *           if the project name has not been configured.
   */
  protected static String getRulesTreeClassName()
    throws AppException {
    
    final String projectName = getProjectName();

    final StringBuffer treeClassName = new StringBuffer(projectName.length()
      + kBufferIncrease);

    // Built the same way as the Data class name, e.g. "app.rules.Tree" by default.
    treeClassName.append(projectName).append(kRulesPackage).append(
      stTreeClassName);

    return treeClassName.toString();
  }

  /**
   * Get the project name from the configured property.
   * 
   * @return the configured project name.
   * @throws AppException
   *           if the name has not been configured.
   */
  private static String getProjectName() throws AppException {
    
    // The property is read on every call rather than cached, so a change in configuration is seen
    // on the next lookup.
    final String projectName = Configuration.getProperty("norvora.project.name");
    
    // Only a missing property is rejected. An empty name passes and yields a class name that
    // starts with ".rules.".
    if (null == projectName) {
      
      // The property key is passed as the message argument so the error names the missing setting.
      throw new AppException(RULES.ID_PROPERTY_NOT_SET)
          .arg("norvora.project.name");
    }
    
    return projectName;
  }
}
