package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.resources.Configuration;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.MultilanguageProcessor;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.data.RDO;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * A class for representing methods used to obtain attributes that are common
 * to a ruleset.
 * These methods are static and may be accessed from anywhere in the tree.
 *
 * This class is not meant to be constructed.
 *
 *
 */
public final class RuleSet {

  // ___________________________________________________________________________
  /**
   * The following constants are the node type codes used to represent the
   * element types of a rule set.
   *
   *
   */
  public static final class NodeTypes {

    /**
     * Eligibility (Product) node type code
     */
    public static final String kEligibility = "EL";

    /**
     * SubRuleSet node type code
     */
    public static final String kSubRuleSet = "SRS";

    /**
     * RuleGroup node type code
     */
    public static final String kRuleGroup = "RG";

    /**
     * RuleListGroup node type code
     */
    public static final String kRuleListGroup = "RLG";

    /**
     * Rule node type code
     */
    public static final String kRule = "R";

    /**
     * DataItemCondition node type code
     */
    public static final String kDataItemCondition = "DIC";

    /**
     * FunctionCondition node type code
     */
    public static final String kFunctionCondition = "FC";

    /**
     * DataItemAssignment node type code
     */
    public static final String kDataItemAssignment = "DAI";

    /**
     * SubRuleSetLink node type code
     */
    public static final String kSubRuleSetLink = "SRSL";

    /**
     * ObjectiveGroup node type code
     */
    public static final String kObjectiveGroup = "OG";

    /**
     * ObjectiveListGroup node type code
     */
    public static final String kObjectiveListGroup = "OLG";

    /**
     * Objective node type code
     */
    public static final String kObjective = "O";

    /**
     * ObjectiveTag node type code
     */
    public static final String kObjectiveTag = "OT";

    /**
     * DataAccess node type code
     */
    public static final String kDataAccess = "DA";

    /**
     * DataItem node type code
     */
    public static final String kDataItem = "DI";

    /**
     * Text node type code
     */
    public static final String kText = "T";

    /**
     * Label node type code
     */
    public static final String kLabel = "L";

    /**
     * SuccessText node type code
     */
    public static final String kSuccessText = "ST";

    /**
     * FailureText node type code
     */
    public static final String kFailureText = "FT";

    /**
     * GenericRuleSet node type code
     */
    public static final String kGenericRuleSet = "GR";

    /**
     * Condition node type code
     */
    public static final String kCondition = "C";

    /**
     * Objective formula node code.
     */
    public static final String kObjectiveTagFormula = "OTF";

    /**
     * Objective tag product recommendation node code.
     */
    public static final String kObjectiveTagProductRecommendation = "OTP";

    /**
     * Objective tag assessment recommendation node code.
     */
    public static final String kObjectiveTagAssessmentRecommendation = "OTA";

    // element names, mapped by position to kParentCodes
    static final String[] kParentValues = {
        "Product",
        "SubRuleSet",
        "GenericRuleSet",
        "RuleGroup",
        "RuleListGroup",
        "Rule",
        "ObjectiveGroup",
        "ObjectiveListGroup",
        "Objective",
        "ObjectiveTag",
        "DataItemAssignment",
        "SubRuleSetLink",
        "Text",
        "Label",
        "SuccessText",
        "FailureText",
        "Condition"};

    /**
     * Each code sits at the same index as its element name in kParentValues, so both arrays must
     * stay the same length and order. Unknown names fall back to index 0, "EL".
     */
    static final String[] kParentCodes = {"EL", "SRS", "GR", "RG", "RLG",
        "R", "OG", "OLG", "O", "OT", "DAI", "SRSL", "T", "L", "ST", "FT", "C"};

    // ________________________________________________
    /**
     * Enforce static class.
     */
    private NodeTypes() {
      // Prevent construction
    }

  }

  // ___________________________________________________________________________
  /**
   * Enforce static class
   */
  private RuleSet() {
    // Prevent construction
  }

  // ___________________________________________________________________________
  /**
   * XPATH used to find the name of the ruleset located inside an Element
   * with some number of children and a top level attribute value.
   */
  private static final String kXPathRuleSetName = "/RuleSet/*[1]/Label/RuleName/Text/@value";

  // ___________________________________________________________________________
  /**
   * Method that returns the ruleset name
   *
   * @param doc    <code>Document</code> representing the ruleset
   * @return ruleSetName  <code>String</code> representing the value of the
   * ruleset name, or null if the XPATH lookup finds nothing.
   *
   * @throws AppException   If the XPATH lookup fails
   */
  public static String getRuleSetName(Document doc) throws AppException {

    Attribute attribute = XPathHelper.getAttributeByXPath(doc,
        kXPathRuleSetName);

    // A missing name yields null here, whereas the ID getter throws instead.
    return attribute != null ? attribute.getValue() : null;

  }

  // ___________________________________________________________________________
  /**
   * Method that updates the ruleset name.
   *
   * @param doc    <code>Document</code> representing the ruleset
   * @param newName  <code>String</code> representing the new value of the
   * ruleset name.
   *
   * @throws AppException   If the XPATH lookup returns null
   */
  public static void updateRuleSetName(Document doc, String newName)
      throws AppException {

    Attribute attribute = XPathHelper.getAttributeByXPath(doc,
        kXPathRuleSetName);

    if (attribute == null) {
      throw new AppException(
          RULES.ID_EDITOR_CANNOT_UPDATE_RULESETNAME);
    }

    attribute.setValue(newName);

  }

  // ___________________________________________________________________________
  /**
   * Method that updates the ruleset id.
   *
   * @param doc    <code>Document</code> representing the ruleset
   * @param newID  <code>String</code> representing the new value of the
   * ruleset id.
   *
   * @throws AppException   If the XPATH lookup returns null
   */
  public static void updateRuleSetID(Document doc, String newID)
      throws AppException {

    Attribute attribute = XPathHelper.getAttributeByXPath(doc,
        "/RuleSet/*[1]/@id");

    if (attribute == null) {
      throw new AppException(RULES.ID_EDITOR_CANNOT_UPDATE_RULESETID).arg(newID);
    }

    attribute.setValue(newID);

  }

  // ___________________________________________________________________________
  /**
   * Method that returns the ruleset ID.
   *
   * @param doc    <code>Document</code> representing the ruleset
   * @return ruleSetID   String representing the ruleset ID
   *
   * @throws AppException  If the XPATH lookup returns null
   */
  public static String getRuleSetID(Document doc) throws AppException {

    Attribute attribute = XPathHelper.getAttributeByXPath(doc,
        "/RuleSet/*[1]/@id");

    if (attribute == null) {
      throw new AppException(RULES.ID_EDITOR_RULESETID_UNKNOWN);
    } else {
      return attribute.getValue();
    }
  }

  // ___________________________________________________________________________
  /**
   * Method that returns the ruleset Type
   *
   * @param doc    <code>Document</code> representing the ruleset
   * @return ruleSetType   String representing the ruleset type
   */
  public static String getRuleSetType(Document doc) throws AppException {

    // The first child of RuleSet is the typed root element, and its element name decides the rule
    // set type.
    Element element = XPathHelper.getElementByXPath(doc, "/RuleSet/*[1]");

    if (element != null) {
      String type = translateArray(element.getName(),
          ExternalAccess.RuleSetTypes.getValues(),
          ExternalAccess.RuleSetTypes.getCodes());
      return type;
    }
    // default rule set type
    return "RS1";

  }

  // ___________________________________________________________________________
  /**
   * Obtains the default locale as read from the configuration, or US English
   * if none is configured.
   *
   * @return the default locale
   */
  public static String getDefaultLocale() {

    // A missing property falls back to "en_US"; an empty value is returned as it stands.
    String locale = Configuration.getProperty("norvora.rules.default.locale");
    if (locale == null) {
      // Use US English as a safety net
      return "en_US";
    } else {
      return locale;
    }
  }

  // ___________________________________________________________________________
  /**
   * Obtains the code used to represent the node type for a node. The node
   * types are specified in RuleSet.NodeTypes.kParent*
   *
   * @param nodeType  name of the rule set node
   * @return code used to represent the node type for a node in the database
   *
   *
   */
  public static String obtainNodeTypeCode(final String nodeType) {

    return translateArray(nodeType, NodeTypes.kParentValues,
        NodeTypes.kParentCodes);

  }

  // ___________________________________________________________________________
  /**
   * Method that iterates through a set of key values and maps them to a set
   * of output values. If the key is not found then this method returns the
   * first element of the output values. This method is used to for mapping
   * node types to values used to represent node type values in the
   * persistent data.
   *
   * @param key     key to search
   * @param keys    set of keys to compare
   * @param values  set of values to output
   *
   * @return    code used to represent type node type for a node in the database
   */
  public static String translateArray(final String key, final String[] keys,
      final String[] values) {

    // Lookup is exact and case sensitive. Both arrays must be index aligned, and values must not
    // be empty. A null key matches nothing and yields values[0].
    for (int i = 0; i < keys.length; i++) {
      if (keys[i].equals(key)) {
        return values[i];
      }
    }
    // if not found then return the first one
    return values[0];
  }

  // _______________________________________________________________________
  /**
   * Obtains a list of objective IDs.
   *
   * @param document
   *            document containing objectives
   * @return list of objective IDs.
   * @throws AppException
   *             if there is an error
   */
  public static List<Integer> getListOfObjectiveIDs(final Document document)
      throws AppException {

    return RuleSet.getNodeIDsForSpecifiedType(document,
        "Objective");

  }

  // _______________________________________________________________________
  /**
   * Obtains a list of objective tag IDs.
   *
   * @param document
   *            document containing objective tags
   * @return list of objective tag IDs
   * @throws AppException
   *             if there is an error
   */
  public static List<Integer> getListOfObjectiveTagIDs(final Document document)
      throws AppException {

    return RuleSet.getNodeIDsForSpecifiedType(document,
        "ObjectiveTag");

  }

  // _______________________________________________________________________
  /**
   * Obtains a list of the node IDs for specified type.
   *
   * @param document
   *            document to search
   * @param nodeType
   *            node type to search for
   * @return a list of the node IDs for specified type.
   * @throws AppException
   *             if there is an error
   */
  private static List<Integer> getNodeIDsForSpecifiedType(
      final Document document, final String nodeType) throws AppException {

    final List<Integer> resultList = new ArrayList<Integer>();
    List<?> attributeList;

    // The path matches nodes of this type anywhere in the document, and the result is cast to
    // Attribute below.
    attributeList = XPathHelper.getElementsByXPath(document, "//" + nodeType
        + "/@" + "id");

    Attribute idAttribute;
    for (Iterator<?> i = attributeList.iterator(); i.hasNext();) {
      idAttribute = (Attribute) i.next();
      // A non-numeric id throws NumberFormatException.
      resultList.add(new Integer(idAttribute.getValue()));
    }

    return resultList;

  }

  // _______________________________________________________________________
  /**
   * Method that returns the data item description.
   *
   * @param dataItemName
   *            Data item name
   * @return Data item description or the name of the data item item if
   *         description not found
   */
  public static String getDataItemDescription(String dataItemName) {
    try {
      // Any AppException from the lookup leads back to the raw name.
      return Editor.getDataItem(dataItemName).getDescription();
    } catch (AppException e) {
      // Catch app exception and display data item name if the data
      // item does not exist in the rules data dictionary. Multiple
      // exceptions can occur - RDO doesn't exist, data item doesn't
      // exist in RDO etc.
      return dataItemName;
    }

  }

  // _______________________________________________________________________
  /**
   * Method that returns the display name communicated by the input parameter or
   * if not found then it constructs an RDO to return a display name based upon
   * its input parameter.
   *
   * @param rdoName  Name of RDO we are interested in returning.
   * @return  rdo Display name of that RDO.
   */
  public static String getRDODisplayName(String rdoName) {
    // A null name is treated as an empty name, so an RDO can still be built and asked for its
    // display name.
    String rdoNameToUse = rdoName == null ? "" : rdoName;
    RDO rdo = null;
    try {
      rdo = Editor.getRulesDataObject(rdoNameToUse);
    } catch (AppException e) {
      // Intentionally blank.
    }
    if (rdo == null) {
      // When the lookup fails or finds nothing, the display name comes from a locally built RDO.
      rdo = new RDO(rdoNameToUse);

    }
    return rdo.getDisplayName();
  }

  // ___________________________________________________________________________
  /**
   * Extract any text using a locale in the default language in a multiple
   * locale text, if the default cannot be found then the first text is
   * returned. Note in this context the default language is the one of
   * {@link #getDefaultLocale()}.
   *
   * @param multiLanguageText  text to search for
   * @return  text in default language if found
   *
   */
  public static String getTextInDefaultLanguage(final String multiLanguageText) {

    String defaultLocale = getDefaultLocale();

    // The text alternates locale and text tokens, for example "en_US|Hi|fr_FR|Salut". A null input
    // throws NullPointerException.
    StringTokenizer st = new StringTokenizer(multiLanguageText, "|");

    // Exactly one token means plain text with no locale. Empty tokens are skipped by the
    // tokenizer, so "||" counts as zero tokens and gives null.
    if (st.countTokens() == 1) { // single text with no locale
      return multiLanguageText;
    }

    String firstText = null;
    String locale;
    String text;

    while (st.hasMoreTokens()) {

      locale = st.nextToken();
      try {
        // A trailing locale with no text after it gives empty text.
        text = st.nextToken();
      } catch (NoSuchElementException e) {
        text = "";
      }

      // The first text is kept as a fallback when no entry matches the default locale.
      if (firstText == null) { // store first text
        firstText = text;
      }
      if (locale.equals(defaultLocale)) { // return default language text
        return text;
      }
    }

    // No text in default language so just return some text
    return firstText;

  }

  // ___________________________________________________________________________
  /**
   * Extract any text for the user. The search order is:
   * <ul>
   * <li> locale of the current user.
   * <li> language of the current user.
   * <li> default language of the server configuration.
   * <ul>
   *
   * If all of the above cannot be found then the first text is presented.
   *
   * @param multiLanguageText  text to search for
   * @return  text in the preferred language if found
   *
   */
  public static String getTextInUserLanguage(final String multiLanguageText) {

    // The user's full locale wins at once; a language or default locale match is only remembered,
    // because a later exact locale may still appear.
    String userLocale = TransactionInfo.getProgramLocale();

    String userLanguage = MultilanguageProcessor
        .getLanguageFromLocaleNoException(userLocale);

    String defaultLocale = getDefaultLocale();

    StringTokenizer st = new StringTokenizer(multiLanguageText, "|");

    if (st.countTokens() == 1) { // single text with no locale
      return multiLanguageText;
    }

    String locale;
    String text;

    String firstText = null;
    String userLanguageText = null;
    String defaultLocaleText = null;

    while (st.hasMoreTokens()) {

      locale = st.nextToken();
      try {
        text = st.nextToken();
      } catch (NoSuchElementException e) {
        text = "";
      }

      if (firstText == null) { // store first text
        firstText = text;
      }

      if (userLocale != null && locale.equals(userLocale)) {
        return text;
      }

      if (userLanguage != null && locale.equals(userLanguage)) {
        // The last matching entry wins for the language and default locale matches, while the
        // first exact locale match returns at once.
        userLanguageText = text;
      }

      if (locale.equals(defaultLocale)) {
        defaultLocaleText = text;
      }

    }

    // All preferred languages not found, return in order of preference
    return (userLanguageText != null) ? userLanguageText : (defaultLocaleText != null) ? defaultLocaleText
        : firstText;
  }

}
