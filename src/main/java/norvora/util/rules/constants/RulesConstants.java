/*
 * Groups the rules engine constants into nested interfaces: result bits, a cache name space
 * prefix, conjunction codes, and the XML vocabularies of the evidence model and the test harness.
 * Nested interfaces are implicitly public and static, so callers qualify members, as in
 * RulesConstants.ResultBits.kSuccess. The interface holds only compile-time constants and no
 * state, so nothing depends on call order.
 */
package norvora.util.rules.constants;

/**
 * Constants used in the engine are declared here.
 *
 *
 */
public interface RulesConstants {
  public static interface Evidence {
     public static final String kListEntryRecordNoField = "listEntryRecordNo";
  }

  public static interface ResultBits {
    /**
     * kSuccess and kEnd are both 1, and kFailure and kBegin are both 0, so an int on its own
     * cannot show whether it is a result or a begin/end marker.
     */
    public static final int kSuccess = 0x0001;    
    public static final int kFailure = 0x0000;

    public static final int kBegin = 0x0000;
    public static final int kEnd = 0x0001;
  }

  /**
   * Cache name space prefix used by the rules engine.
   */
  public static interface CacheNameSpace {
    /**
     * The trailing colon separates this prefix from the rest of a key, so "re:" followed by "x"
     * gives "re:x".
     */
    public static final String kRulesEngineNameSpace =
      "re:";
  }

  public static interface ConjunctionCode {
    /**
     * These codes are opaque values. ConjunctionCode.kAnd here is "RC5", while
     * RuleSetXMLConstants.kAnd is "and", so the two same-named constants are not interchangeable.
     */
    public static final String kAllObjectives =
      "RC1";
    public static final String kFirstObjective =
      "RC2";
    public static final String kHighestValueObjective =
      "RC3";
    public static final String kHighestPriorityObjective =
      "RC4";
    public static final String kAnd =
      "RC5";
    public static final String kOr =
      "RC6";
  }
  /**
   * XML element, attribute, and attribute value constants for use in
   * interaction with an XML-based Evidence Model.
   */
  public static interface EvidenceXML {

    // Element names
    public final static String kElementEvidence = "evidence";
    /**
     * Evidence XML names are all lower case, and multi-word names use hyphens, as in
     * "display-name", unlike the run-together names in the rule set XML.
     */
    public final static String kElementGroup = "group";
    public final static String kElementItem = "item";
    public final static String kElementValue = "value";

    // Attribute names
    public final static String kAttributeID = "id";
    public final static String kAttributeName = "name";
    public final static String kAttributeType = "type";
    public final static String kAttributeVisible = "visible";
    public final static String kAttributeDescription = "description";
    public final static String kAttributeDisplayName = "display-name";
    public final static String kAttributePosition = "position";
    public final static String kAttributeValue = "value";
    public final static String kAttributeNoValue = "no-value";
    public final static String kAttributeInitialValue = "initial-value";
  }

  /**
   * XML element, attribute and attribute value constants for use
   * in the XML-based rules test harness.
   */
  public static interface SimulationXML {
  
    // Element names
    public final static String kElementRdo = "rdo";
    /**
     * Test harness names are lower case with no separators, such as "rdoname".
     */
    public final static String kElementRdos = "rdos";
    public final static String kElementDataItem = "dataitem";
  
    // Attribute names
    public final static String kAttributeName = "name";
    public final static String kAttributeType = "type";
    public final static String kAttributeIsList = "islist";
    public final static String kAttributeDescription = "description";
    public final static String kAttributeDescriptionItem = "descriptionitem";
    public final static String kAttributeValue = "value";
    public final static String kAttributeRDOName = "rdoname";
    public final static String kAttributeDataItemName = "dataitemname";
    public final static String kAttributeIndex = "index";
  }
}
