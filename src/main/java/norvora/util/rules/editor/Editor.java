package norvora.util.rules.editor;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.resources.XMLUtil;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.RULES;
import norvora.util.rules.RuleSetAccessFactory;
import norvora.util.rules.RuleSetCache;
import norvora.util.rules.RulesContext;
import norvora.util.rules.RulesRoot;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.data.RDOGroup;
import norvora.util.rules.editor.model.DataItemAssignment;
import norvora.util.rules.editor.model.DataItemCondition;
import norvora.util.rules.editor.model.Eligibility;
import norvora.util.rules.editor.model.FunctionCondition;
import norvora.util.rules.editor.model.GenericRuleSet;
import norvora.util.rules.editor.model.LocaleList;
import norvora.util.rules.editor.model.NodeIDAndType;
import norvora.util.rules.editor.model.Objective;
import norvora.util.rules.editor.model.ObjectiveGroup;
import norvora.util.rules.editor.model.ObjectiveListGroup;
import norvora.util.rules.editor.model.ObjectiveTag;
import norvora.util.rules.editor.model.Rule;
import norvora.util.rules.editor.model.RuleGroup;
import norvora.util.rules.editor.model.RuleListGroup;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.editor.model.SubRuleSet;
import norvora.util.rules.editor.model.SubRuleSetLink;
import norvora.util.rules.editor.model.Text;
import norvora.util.rules.editor.model.Translation;
import norvora.util.rules.editor.model.ValidationInformation;
import norvora.util.rules.editor.model.tree.CommonNodeActions;
import norvora.util.rules.editor.model.tree.ConditionActions;
import norvora.util.rules.editor.model.tree.DataItemAssignmentActions;
import norvora.util.rules.editor.model.tree.EligibilityActions;
import norvora.util.rules.editor.model.tree.GenericRuleSetActions;
import norvora.util.rules.editor.model.tree.NodeAction;
import norvora.util.rules.editor.model.tree.ObjectiveActions;
import norvora.util.rules.editor.model.tree.ObjectiveGroupActions;
import norvora.util.rules.editor.model.tree.ObjectiveListGroupActions;
import norvora.util.rules.editor.model.tree.ObjectiveTagActions;
import norvora.util.rules.editor.model.tree.ResultTextNodeAction;
import norvora.util.rules.editor.model.tree.RuleActions;
import norvora.util.rules.editor.model.tree.RuleGroupActions;
import norvora.util.rules.editor.model.tree.RuleListGroupActions;
import norvora.util.rules.editor.model.tree.RuleSet;
import norvora.util.rules.editor.model.tree.RuleSetNodeActionTypes;
import norvora.util.rules.editor.model.tree.RuleSetNodeProcess;
import norvora.util.rules.editor.model.tree.RulesRootActions;
import norvora.util.rules.editor.model.tree.SubRuleSetActions;
import norvora.util.rules.editor.model.tree.SubRuleSetLinkActions;
import norvora.util.rules.editor.model.tree.ValidationInformationDetails;
import norvora.util.rules.editor.model.tree.Validator;
import norvora.util.rules.editor.model.tree.XPathHelper;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.UniqueID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * An API class which can be used to manipulate rule sets.
 */
public final class Editor {

  private static final String kPreEditCallBackMethodName = "canEditRuleSet";

  private static final String kPostImportCallBackMethodName = "postImport";

  private static final String kClassName = ".rules.EditorValidation";

  private static final String kNamespace = "http://www.curamsoftware.com/norvora/jde/client/widget/nd";

  private static final String kNodeType = "node-type";

  private static final String kNodeTypes = "node-types";

  private static final String kNodeInfo = "node-info";

  private static final String kName = "name";

  private static final String kView = "view";

  private static final String kTreeName = "StandardRulesSetTree";

  private static final String kIDPrefix = "i";

  private static final String kNodeSet = "node-set";

  private static final String kStartNode = "start-node-id";

  private static final String kNode = "node";

  private static final String kID = "id";

  private static final String kType = "type";

  private static final String kTitle = "title";

  private static final String kProductType = "product";

  private static final String kRuleGroupType = "rule-group";

  private static final String kObjectiveGroupType = "objective-group";

  private static final String kRuleType = "rule";

  private static final String kRuleListGroupType = "rule-list-group";

  private static final String kObjectiveListGroupType = "objective-list-group";

  private static final String kObjectiveType = "objective";

  private static final String kAssessmentType = "assessment";

  private static final String kSubRuleSetType = "sub-rule-set";

  private static final String kSubRuleSetLinkType = "sub-rule-set-link";

  private static final String kDataItemAssignmentType = "data-item-assignment";

  // the rule set elements shown in the widget, and at the same index their node types
  private static final String[] kNodeElementNames = {"Product", "SubRuleSet",
    "RuleGroup", "RuleListGroup", "Rule", "ObjectiveGroup", "ObjectiveListGroup",
    "Objective", "SubRuleSetLink", "DataItemAssignment"};

  private static final String[] kNodeElementTypes = {kProductType,
    kSubRuleSetType, kRuleGroupType, kRuleListGroupType, kRuleType,
    kObjectiveGroupType, kObjectiveListGroupType, kObjectiveType,
    kSubRuleSetLinkType, kDataItemAssignmentType};

  private static final String kActions = "actions";

  private static final String kAction = "action";

  private static final String kDefault = "default";

  private static final String kKey = "key";

  private static final String kProductParamName = "productID";

  private static final String kAssessmentParamName = "assessmentID";

  private static final String kRulesSetParamName = "rulesSetID";

  private static final String kSubRuleSetParamName = "subRuleSetID";

  private static final String kRuleName = "ruleName";

  private static final String kParamValue = "param-value";

  private static final String kCategoryParamName = "categoryID";

  /**
   * Private constructor to prevent instantiation of Editor class.
   */
  private Editor() {

  }

  /**
   * Creates Eligibility rule set.
   * <p>
   * An Eligibility rule set is used to check for eligibility for benefits while
   * making a benefit application. This rule set is created under a category.
   * </p>
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param name
   *          The name of the rule set to create
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationBase
   *          The base legislation
   * @param legislationLink
   *          The legislation link
   * @param comment
   *          A comment about the rule set
   * @param productType
   *          The product type identifying the product (e.g. Income Support)
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static void createEligibilityRuleSet(String ruleSetId, String name,
    boolean highlightOnFailure, String legislationBase, String legislationLink,
    String comment, String productType, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    // "RS1" is the type code also used by listEligibilityRuleSets. The name must be unique among
    // rule sets of that type, apart from this rule set ID itself.
    if (!NodeAction.isValidatedRuleSetName(ruleSetId, name, "RS1")) {
      throw new AppException(RULES.ID_EDITOR_DUPLICATE_RULESETNAME);
    }

    Eligibility elig = new Eligibility(name, highlightOnFailure,
      legislationLink, defaultSuccessText, defaultFailureText, comment,
      legislationBase, productType);

    // The root node takes the rule set ID so that later calls can address the root by that ID.
    elig.setRootNodeId(ruleSetId);
    EligibilityActions.Create action = new EligibilityActions.Create(elig);

    // For a new rule set both the rule set ID and the start node ID are the rule set ID, and the
    // version is 0 because nothing has been stored yet.
    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId, 0);

    rp.processWithCreateRoot(action);
  }

  /**
   * Creates generic rule set.
   * <p>
   * A Generic rule set is used to check for eligibility for any available
   * benefits.
   * </p>
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param name
   *          The name of the rule set to create
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationBase
   *          The base legislation
   * @param legislationLink
   *          The legislation link
   * @param comment
   *          A comment about the rule set
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static void createGenericRuleSet(String ruleSetId, String name,
    boolean highlightOnFailure, String legislationBase, String legislationLink,
    String comment, String defaultSuccessText, String defaultFailureText)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    // "RS3" is the type code used by listGenericRuleSets, so the name must be unique among generic
    // rule sets.
    if (!NodeAction.isValidatedRuleSetName(ruleSetId, name, "RS3")) {
      throw new AppException(RULES.ID_EDITOR_DUPLICATE_RULESETNAME);
    }

    GenericRuleSet ruleSet = new GenericRuleSet(name, defaultSuccessText,
      defaultFailureText, comment, legislationBase, legislationLink,
      highlightOnFailure);

    ruleSet.setRootNodeId(ruleSetId);

    GenericRuleSetActions.Create action = new GenericRuleSetActions.Create(
      ruleSet);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId, 0);

    rp.processWithCreateRoot(action);
  }

  /**
   * Gets the data item from the rules definitions.
   *
   * @param qualifiedName
   *          The unique name for obtaining the data item
   * @return The data item as read from the rules data objects
   * @throws AppException
   *           General Exception Signature
   */
  public static DataItem getDataItem(String qualifiedName) throws AppException {
    return RDOMetaDataCollector.getInstance().getDataItem(qualifiedName);
  }

  /**
   * Using the passed in rule set id, the API returns the XML document that is
   * used for the tree view. The name attribute is added to every
   * SubRuleSetLink in the XML document. The name is that of the Sub Rule Set.
   *
   * @param ruleSetId
   *          The rule set id
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return An xml representation of the rule set
   */
  public static String getTreeViewInformation(String ruleSetId)
    throws AppException, InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    Document xmlDocument = access.getRuleSet(ruleSetId).getDocument();

    // Every SubRuleSetLink is given the name of the sub rule set it points to. The tree and export
    // output then carry a readable name alongside the linked ID.
    List<?> list = XPathHelper.getElementsByXPath(xmlDocument,
      "//SubRuleSetLink");
    Iterator<?> iterator = list.iterator();

    while (iterator.hasNext()) {
      Element subRuleSetLinkElement = (Element) iterator.next();

      String subRuleSetID = subRuleSetLinkElement
        .getAttributeValue("subrulesetid");

      String subRuleSetName = access.getRuleSetName(subRuleSetID);

      // The name is written into the loaded document, which is only serialised here and not saved
      // back.
      subRuleSetLinkElement.setAttribute(kName, subRuleSetName);
    }

    String xmlString = XMLUtil.getAsString(xmlDocument);

    return xmlString;
  }

  /**
   * Exports the rule set identified by the input rule set ID. This is a wrapper
   * of the getTreeViewInformation method. The functions of both are exactly the
   * same.
   *
   * @param ruleSetID
   *          The Id of the rule set to export.
   *
   * @return The XML representation of the rule set that can be imported by the
   *         importRuleSet method.
   *
   * @throws AppException
   *           Generic exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static String exportRuleSet(String ruleSetID)
    throws AppException, InformationalException {

    return getTreeViewInformation(ruleSetID);
  }

  /**
   * Imports a rule set into the database, overwriting any existing rules set. It
   * also calls a method in the application's Java Class defined in the property
   * file to notify the application that it is safe to import the rule set. The
   * rule set being imported is verified to be valid for updating the rules
   * definition.
   *
   * @param xmlString
   *          The xml representation of the rule set to import.
   * @param overWriteIndicator
   *          A boolean value which indicates if the existing rule set should be
   *          overwritten by the imported rule set. If the flag is false, an
   *          exception is thrown if the ruleSetId already exists in the
   *          database.
   * @param forceImportIfUnknownRDO
   *          The flag to indicate if the rule set should be included in the
   *          import process even if the rule set contains an unknown Rules data
   *          object element
   *
   * @return The Id of the imported rule set.
   *
   * @throws AppException
   *           Generic exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static String importRuleSet(String xmlString,
    boolean overWriteIndicator, boolean forceImportIfUnknownRDO)
    throws AppException, InformationalException {

    return importRuleSet(xmlString, overWriteIndicator, forceImportIfUnknownRDO,
      null);
  }

  /**
   * Imports a rule set into the database, overwriting any existing rules set. It
   * also calls a method in the application's Java Class defined in the property
   * file to notify the application that it is safe to import the rule set. The
   * rule set being imported is verified to be valid for updating the rules
   * definition.
   * <p>
   * This method accepts a path in order to override the current path for the
   * validation and import.
   *
   * @param xmlString
   *          the XML representation of the rule set to import
   * @param overWriteIndicator
   *          a Boolean value which indicates if the existing rule set should be
   *          overwritten by the imported rule set. If the flag is false, an
   *          exception is thrown if the ruleSetId already exists in the
   *          database.
   * @param forceImportIfUnknownRDO
   *          the flag to indicate if the rule set should be included in the
   *          import process even if the rule set contains an unknown Rules Data
   *          Object element
   * @param path
   *          the path map directory to use if using versioning to validate for
   *          duplicate IDs
   *
   * @throws AppException
   *           Generic exception card
   *
   * @throws InformationalException
   *           Generic ID informational card.
   *
   * @return Id of the imported rule set.
   */
  public static String importRuleSet(String xmlString,
    boolean overWriteIndicator, boolean forceImportIfUnknownRDO, String path)
    throws AppException, InformationalException {

    final Document document = XMLUtil.convertStringToJDOMDocument(xmlString);

    // The rules data objects referenced by the document are updated before the rule set ID is read
    // or any callback runs. Unknown rules data objects are only tolerated when
    // forceImportIfUnknownRDO is set.
    RuleSetNodeProcess.updateRulesDataObjects(document,
      forceImportIfUnknownRDO);

    String ruleSetID = RuleSet.getRuleSetID(document);

    // The application may veto the import before anything is read from or written to storage for
    // this rule set ID.
    applicationPreEditCallback(ruleSetID);

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    boolean isExisted = true;

    int versionNo = 0;

    // The current version number is needed so the save is made against the stored version. A
    // missing record, or version 0, tells that this is a new rule set.
    try {
      versionNo = access.getVersionNo(ruleSetID);
      isExisted = versionNo != 0;
    } catch (RecordNotFoundException re) {
      isExisted = false;
    }

    // For a new rule set the definition is built with version 0.
    ExternalAccess.RuleSetDefinition def = new ExternalAccess.RuleSetDefinition(
      document, versionNo);

    // An existing rule set is only replaced when the caller explicitly asks to overwrite it.
    if ((isExisted) && (!overWriteIndicator)) {
      throw new AppException(RULES.ID_EDITOR_CANNOT_UPDATE_RULESETID).arg(ruleSetID);
    }

    if (overWriteIndicator) {
      // Validate only if overwriting
      String origFileAccessLocation = Configuration
        .getProperty("norvora.rules.file.access.location");

      // The file access location is switched to the supplied path, if any, only for the
      // duplicate-ID check, then put back.
      Configuration.setProperty("norvora.rules.file.access.location",
        path == null ? origFileAccessLocation : StringUtil.formatPath(path));
      List<ValidationInformation> validationErrors;
      try {
        validationErrors = Validator.validateUniqueRuleIDs(ruleSetID, true);
      } finally {
        Configuration.setProperty("norvora.rules.file.access.location",
          origFileAccessLocation);
      }

      // Any duplicate rule ID found across rule sets blocks the import. Nothing is saved in that
      // case.
      if (validationErrors.size() != 0) {
        throw new AppException(RULES.ID_EDITOR_VALIDATION_DUPLICATE_RULESET)
          .arg(ruleSetID);
      }
    }

    access.saveRuleSet(ruleSetID, def);

    // The application is notified only after a successful save.
    applicationPostImportCallback(ruleSetID);

    return ruleSetID;
  }

  /**
   * Modifies the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set to modify
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param name
   *          The name of the rule set to modify
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationBase
   *          The base legislation
   * @param legislationLink
   *          The legislation link
   * @param comment
   *          A comment about the rule set
   * @param productType
   *          The product type identifying the product (e.g. Income Support)
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static void modifyEligibilityRuleSet(String ruleSetId,
    int ruleSetVersion, String name, boolean highlightOnFailure,
    String legislationBase, String legislationLink, String comment,
    String productType, String defaultSuccessText, String defaultFailureText)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    if (!NodeAction.isValidatedRuleSetName(ruleSetId, name, "RS1")) {
      throw new AppException(RULES.ID_EDITOR_DUPLICATE_RULESETNAME);
    }

    // The application may veto the change before the new values are applied.
    applicationPreEditCallback(ruleSetId);

    Eligibility eligibility = new Eligibility(name, highlightOnFailure,
      legislationLink, defaultSuccessText, defaultFailureText, comment,
      legislationBase, productType);

    EligibilityActions.Modify action = new EligibilityActions.Modify(
      eligibility);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      ruleSetVersion);

    // A true second argument marks this as a write against the given version. Read methods pass
    // false.
    rp.process(action, true);
  }

  /**
   * Modifies the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set to modify
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param name
   *          The name of the rule set to modify
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationBase
   *          The base legislation
   * @param legislationLink
   *          The legislation link
   * @param comment
   *          A comment about the rule set
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static void modifyGenericRuleSet(String ruleSetId, int ruleSetVersion,
    String name, boolean highlightOnFailure, String legislationBase,
    String legislationLink, String comment, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    if (!NodeAction.isValidatedRuleSetName(ruleSetId, name, "RS3")) {
      throw new AppException(RULES.ID_EDITOR_DUPLICATE_RULESETNAME);
    }

    applicationPreEditCallback(ruleSetId);

    GenericRuleSet ruleSet = new GenericRuleSet(name, defaultSuccessText,
      defaultFailureText, comment, legislationBase, legislationLink,
      highlightOnFailure);

    GenericRuleSetActions.Modify action = new GenericRuleSetActions.Modify(
      ruleSet);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Gets the information for the rule set AtomicSet node.
   *
   * @param ruleSetId
   *          The id of the eligibility rule set to read
   * @return The read eligibility rule set
   *
   * @throws InformationalException
   *           if there are warnings
   * @throws AppException
   *           General Exception Signature
   */
  public static Eligibility getEligibilityRuleSet(String ruleSetId)
    throws AppException, InformationalException {

    EligibilityActions.Read action = new EligibilityActions.Read();

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId, 0);

    // Version 0 is passed for reads because no update is made.
    return (Eligibility) rp.process(action, false);
  }

  /**
   * Gets the information for the rule set AtomicSet node.
   *
   * @param ruleSetId
   *          The id of the generic rule set to read
   * @return The read generic rule set
   *
   * @throws InformationalException
   *           if there are warnings
   * @throws AppException
   *           General Exception Signature
   */
  public static GenericRuleSet getGenericRuleSet(String ruleSetId)
    throws AppException, InformationalException {

    GenericRuleSetActions.Read action = new GenericRuleSetActions.Read();

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId, 0);

    return (GenericRuleSet) rp.process(action, false);
  }

  /**
   * Information for the rule sets of the Generic Rule Set type, is listed.
   *
   * @return An array of Generic rule sets as an instance of the
   *         RuleSetIdAndName class or an empty array if there are no rule sets.
   *
   * @throws AppException
   *           The exception card
   * @throws InformationalException
   *           The informational card
   */
  public static RuleSetIdAndName[] listGenericRuleSets()
    throws AppException, InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    return access.getRuleSetsByType("RS3");
  }

  /**
   * Information for the rule sets of the eligibility type, is listed.
   *
   * @return An array of Eligibility rule sets as an instance of the
   *         RuleSetIdAndName class or an empty array if there are no rule sets.
   *
   * @throws AppException
   *           The exception card
   * @throws InformationalException
   *           The informational card
   */
  public static RuleSetIdAndName[] listEligibilityRuleSets()
    throws AppException, InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    return access.getRuleSetsByType("RS1");
  }

  // ___________________________________________________________________________
  //
  // Sub-Rule Set Operations
  // ___________________________________________________________________________

  /**
   * Creates sub rule set with empty legislation base.
   * <p>
   * Sub Rule set is used perform eligibility checking. The Sub-Rule Set is
   * added to the visibility of the parent rules data object. Associating it to
   * the scope of the parent.
   * </p>
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationLink
   *          The legislation link of the rule set
   * @param name
   *          The name of the rule set
   * @param comment
   *          Any comments on the rule set
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void createSubRuleSet(String ruleSetId,
    boolean highlightOnFailure, String legislationLink, String name,
    String comment, String defaultSuccessText, String defaultFailureText)
    throws AppException, InformationalException {

    // An empty legislation base is passed rather than null.
    createSubRuleSet(ruleSetId, highlightOnFailure, legislationLink, "", name,
      comment, defaultSuccessText, defaultFailureText);
  }

  /**
   * Creates sub rule set.
   * <p>
   * Sub Rule set is used perform eligibility checking. The Sub-Rule Set is
   * added to the visibility of the parent rules data object. Associating it to
   * the scope of the parent.
   * </p>
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationLink
   *          The legislation link of the rule set
   * @param legislationBase
   *          The base legislation
   * @param name
   *          The name of the rule set
   * @param comment
   *          Any comments on the rule set
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void createSubRuleSet(String ruleSetId,
    boolean highlightOnFailure, String legislationLink, String legislationBase,
    String name, String comment, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    // "RS2" is the type code used by listSubRuleSets.
    if (!NodeAction.isValidatedRuleSetName(ruleSetId, name, "RS2")) {
      throw new AppException(RULES.ID_EDITOR_DUPLICATE_RULESETNAME);
    }

    final SubRuleSet subRuleSet = new SubRuleSet(name, highlightOnFailure,
      legislationLink, defaultSuccessText, defaultFailureText, comment,
      legislationBase);

    subRuleSet.setRootNodeId(ruleSetId);

    SubRuleSetActions.Create action = new SubRuleSetActions.Create(subRuleSet);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId, 0);

    rp.processWithCreateRoot(action);
  }

  /**
   * Modifies the sub rule set.
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param ruleSetVersion
   *          The version number of the sub rule set to modify
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationLink
   *          The legislation link of the rule set
   * @param name
   *          The name of the rule set
   * @param comment
   *          Any comments on the rule set
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifySubRuleSet(String ruleSetId, int ruleSetVersion,
    boolean highlightOnFailure, String legislationLink, String name,
    String comment, String defaultSuccessText, String defaultFailureText)
    throws AppException, InformationalException {

    // An empty legislation base is passed rather than null.
    modifySubRuleSet(ruleSetId, ruleSetVersion, highlightOnFailure,
      legislationLink, "", name, comment, defaultSuccessText,
      defaultFailureText);
  }

  /**
   * Modifies the sub rule set.
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param ruleSetVersion
   *          The version number of the sub rule set to modify
   * @param highlightOnFailure
   *          Whether to highlight the rule set in the case of failure
   * @param legislationLink
   *          The legislation link of the rule set
   * @param legislationBase
   *          The base legislation
   * @param name
   *          The name of the rule set
   * @param comment
   *          Any comments on the rule set
   * @param defaultSuccessText
   *          The default success text
   * @param defaultFailureText
   *          The default failure text
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifySubRuleSet(String ruleSetId, int ruleSetVersion,
    boolean highlightOnFailure, String legislationLink, String legislationBase,
    String name, String comment, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    if (!NodeAction.isValidatedRuleSetName(ruleSetId, name, "RS2")) {
      throw new AppException(RULES.ID_EDITOR_DUPLICATE_RULESETNAME);
    }

    applicationPreEditCallback(ruleSetId);

    final SubRuleSet subRuleSet = new SubRuleSet(name, highlightOnFailure,
      legislationLink, defaultSuccessText, defaultFailureText, comment,
      legislationBase);

    subRuleSet.setRootNodeId(ruleSetId);

    SubRuleSetActions.Modify action = new SubRuleSetActions.Modify(subRuleSet);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Reads the sub rule set information for the given node.
   *
   * @param ruleSetID
   *          The rule set identifier
   * @return The sub rule set
   * @throws AppException
   *           In the case of an error
   * @throws InformationalException
   *           In the case of validation failure
   */
  public static SubRuleSet getSubRuleSet(String ruleSetID)
    throws AppException, InformationalException {

    SubRuleSetActions.Read action = new SubRuleSetActions.Read();
    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetID, ruleSetID, 0);

    return (SubRuleSet) rp.process(action, false);
  }

  /**
   * Information for the rule sets of the sub rule set type, is listed.
   *
   * @return An array of sub rule sets as an instance of the RuleSetIdAndName
   *         class or an empty array if there are no rule sets.
   *
   * @throws AppException
   *           The exception card
   * @throws InformationalException
   *           The informational card
   */
  public static RuleSetIdAndName[] listSubRuleSets()
    throws AppException, InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    return access.getRuleSetsByType("RS2");
  }

  // ___________________________________________________________________________
  //
  // Sub-Rule Set Link Operations
  // ___________________________________________________________________________

  /**
   * Creates the sub rule set link. This is added to the visibility of the parent
   * rules data object. Associating it to the scope of the parent.
   *
   * @param ruleSetId
   *          The id of the rule set to create
   * @param ruleSetVersion
   *          The version number of the sub rule set link to create
   * @param parentNodeID
   *          The identifier of the parent node of the rule set link to create.
   * @param subRuleSetID
   *          The id of the SubRuleSet
   *
   * @return The node id of the created sub rule set link
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           if there are warnings
   */
  public static long createSubRuleSetLink(String ruleSetId, int ruleSetVersion,
    long parentNodeID, String subRuleSetID)
    throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final SubRuleSetLink srsl = new SubRuleSetLink(subRuleSetID);
    NodeAction action = new SubRuleSetLinkActions.Create(srsl);

    // The action is given the rule set ID in addition to the process.
    action.setRuleSetId(ruleSetId);
    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, parentNodeID,
      ruleSetVersion);

    // The create action returns the new node ID as a Long.
    return ((Long) rp.process(action, true)).longValue();
  }

  /**
   * This method is exposed so that client applications can modify/update a
   * SubRuleSetLink to reference a different set of eligibility rules.
   *
   * @param ruleSetId
   *          The id of the rule set to modify
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param nodeId
   *          The id of node to modify
   * @param subRuleSetID
   *          The id of the sub rule set to modify
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           if there are warnings
   */
  public static void modifySubRuleSetLink(String ruleSetId, int ruleSetVersion,
    long nodeId, String subRuleSetID) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final SubRuleSetLink link = new SubRuleSetLink(subRuleSetID);

    NodeAction action = new SubRuleSetLinkActions.Modify(link);
    action.setRuleSetId(ruleSetId);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);
    rp.process(action, true);
  }

  /**
   * Information about the subRuleSetLink for the given node is retrieved.
   *
   * @param ruleSetId
   *          The id of the rule set to read the subRuleSetLink from
   * @param nodeId
   *          The node with the subRuleSetLink
   *
   * @return The eligibility sub-rule set link.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           if there are warnings
   *
   */
  public static SubRuleSetLink getSubRuleSetLink(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    NodeAction action = new SubRuleSetLinkActions.Read();

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId, 0);

    return (SubRuleSetLink) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Success text Operations.
  // ___________________________________________________________________________

  /**
   * Either the success text value is added or a modification to the existing
   * success text is made to the default result column object. If no success text
   * is associated to the node, a success text and the result column
   * (default-for-result-column) is added to the node.
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node to perform the modification on
   * @param locale
   *          The locale the text value is in
   * @param text
   *          The text value that will be used to add or update the success text.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void addOrModifySuccessText(String ruleSetId,
    int ruleSetVersion, long nodeId, String locale, String text)
    throws AppException, InformationalException {

    // Text that is empty or only whitespace is treated as a request to delete the success text for
    // that locale. This avoids storing blank entries. A null text raises a NullPointerException
    // here.
    if (text.trim().length() == 0) {
      deleteSuccessText(ruleSetId, ruleSetVersion, nodeId, locale);
      // The deleteSuccessText method will perform the
      // correct action. Simply return here.
      return;
    }

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kAddOrModifySuccessText);

    resultTextAction.setResultTextValue(text);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  /**
   * Removes the success text from the node.
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node delete the success text from
   * @param locale
   *          The locale of the text to delete.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void deleteSuccessText(String ruleSetId, int ruleSetVersion,
    long nodeId, String locale) throws AppException, InformationalException {

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kDeleteSuccessText);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  // ___________________________________________________________________________
  //
  // Common Operations
  // ___________________________________________________________________________

  /**
   * Based on the rule set id and the node id, that type of node is returned.
   *
   * @param ruleSetID
   *          The rule set id
   * @param nodeID
   *          The node in the rule set.
   *
   * @return The node type.
   *
   * @throws AppException
   *           The exception card
   * @throws InformationalException
   *           The informational card
   */
  public static String getNodeType(String ruleSetID, long nodeID)
    throws AppException, InformationalException {

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();
    final Document rulesetDoc = access.getRuleSet(ruleSetID).getDocument();
    final Element element = XPathHelper.getElementByXPath(rulesetDoc, nodeID == 0
      ? "/RuleSet/*[1]" : "//*[@id=" + String.valueOf(nodeID) + "]");

    return RuleSet.obtainNodeTypeCode(element.getQualifiedName());
  }

  /**
   * Deletes the translation associated with the named locale. An application
   * exception is thrown if the named locale is the rule set default locale.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node from which the translation is to be deleted
   * @param locale
   *          The locale of the translation that should be deleted.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void deleteTranslation(String ruleSetId, int ruleSetVersion,
    long nodeId, String locale) throws AppException, InformationalException {

    // The default-locale translation must always exist, so removing it is refused before anything
    // is changed.
    if (RuleSet.getDefaultLocale().equals(locale)) {
      throw new AppException(RULES.ID_EDITOR_VALIDATION_RULENAME_DELETE);
    }

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kDeleteTranslation);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  /**
   * The translation of the named locale for the node is returned.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The id of any node inside the entity for which the translation is
   *          needed.
   * @param locale
   *          The locale of the translation that should be returned.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The translation with the named locale
   */
  public static Translation readTranslation(String ruleSetId, long nodeId,
    String locale) throws AppException, InformationalException {

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kReadTranslation);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (Translation) rp.process(resultTextAction, false);
  }

  /**
   * Each of the elements of the translation is added to the translations for the
   * named locale.
   *
   * @param ruleSetId
   *          The id of the rule set that is being modified
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of node for which the translation is to be added or modified
   * @param locale
   *          The locale of the translation to be added or modified
   * @param ruleName
   *          The translation of the rule name in the named locale
   * @param successText
   *          The translation of the success text in the named locale
   * @param failureText
   *          The translation if the failure text in the named locale
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void addOrModifyTranslation(String ruleSetId,
    int ruleSetVersion, long nodeId, String locale, String ruleName,
    String successText, String failureText)
    throws AppException, InformationalException {

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kAddOrModifyTranslation);

    resultTextAction.setTranslation(ruleName, successText, failureText);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  // ___________________________________________________________________________
  //
  // Rule Name Operations
  // ___________________________________________________________________________

  /**
   * Either the rule name text value is added or a modification to the existing
   * text is made.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of node for which the translation is to be added or modified
   * @param locale
   *          The locale of the rule name to be added or modified
   * @param text
   *          The text value that will be used to add or update the rule name.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void addOrModifyRuleName(String ruleSetId, int ruleSetVersion,
    long nodeId, String locale, String text)
    throws AppException, InformationalException {

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kAddOrModifyRuleName);

    resultTextAction.setResultTextValue(text);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  /**
   * Deletes the rule name from a rule name translation. The rule name should
   * never be deleted if the locale is the same as the default locale
   * <p>
   * A Rule Name must always be defined in the current default-locale.
   * </p>
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          the id of node for which the expression is to be modified
   * @param locale
   *          The locale of the rule name to be deleted.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void deleteRuleName(String ruleSetId, int ruleSetVersion,
    long nodeId, String locale) throws AppException, InformationalException {

    // The rule name in the default locale must always exist, so removing it is refused before
    // anything is changed.
    if (RuleSet.getDefaultLocale().equals(locale)) {
      throw new AppException(RULES.ID_EDITOR_VALIDATION_RULENAME_DELETE);
    }

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kDeleteRuleName);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  /**
   * Lists the available rule names.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          the rule identifier
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return All rule names under the named identifier
   */
  public static Text[] listRuleNames(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    // A null locale is passed because the list covers all locales.
    String locale = null;

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kListRuleName);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    final Text[] textArray = (Text[]) rp.process(resultTextAction, false);

    return textArray;
  }

  // ___________________________________________________________________________
  //
  // Translation Operations
  // ___________________________________________________________________________

  /**
   * Lists all the translation locales associated with the named node.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The identifier for the node for which the translations are being
   *          listed.
   *
   * @return The list of translation locales
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static LocaleList listTranslationLocales(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    String locale = null;

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kListTranslation);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (LocaleList) rp.process(resultTextAction, false);
  }

  /**
   * Returns an array of all the success texts associated to the node. For each
   * success text, its locale is included.
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node that is being operated on.
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return An array of text values
   */
  public static Text[] listSuccessText(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    String locale = null;
    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kListSuccessText);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    final Text[] textArray = (Text[]) rp.process(resultTextAction, false);

    return textArray;
  }

  /**
   * Either the failure text value is added or a modification to the existing
   * failure text is made.
   *
   *
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node to perform the modification on
   * @param locale
   *          The locale the text value is in
   * @param text
   *          The text value that will be used to add or update the failure text.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void addOrModifyFailureText(String ruleSetId,
    int ruleSetVersion, long nodeId, String locale, String text)
    throws AppException, InformationalException {

    // Text that is empty or only whitespace deletes the failure text for the locale instead of
    // storing a blank value.
    if (text.trim().length() == 0) {
      deleteFailureText(ruleSetId, ruleSetVersion, nodeId, locale);
      // The deleteFailureText method will perform the
      // correct action. Simply return here.
      return;
    }

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kAddOrModifyFailureText);

    resultTextAction.setResultTextValue(text);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  /**
   * Removes the failure text from the node.
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node delete the failure text from
   * @param locale
   *          The locale of the text to delete.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void deleteFailureText(String ruleSetId, int ruleSetVersion,
    long nodeId, String locale) throws AppException, InformationalException {

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kDeleteFailureText);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(resultTextAction, true);
  }

  /**
   * Returns an array of all the failure texts associated to the default result
   * column object. For each failure text, its locale is included.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The id of the node that is being operated on.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The array of failure texts
   */
  public static Text[] listFailureText(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    String locale = null;

    ResultTextNodeAction resultTextAction = new ResultTextNodeAction(locale,
      RuleSetNodeActionTypes.kListFailureText);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (Text[]) rp.process(resultTextAction, false);
  }

  // ___________________________________________________________________________
  //
  // Rules Data Object Operations
  // ___________________________________________________________________________

  /**
   * This operation will list all of the rules data objects (available rules data
   * objects) that are defined in the definition files.
   *
   * @throws AppException
   *           General Exception Signature
   * @return Array of the Rules Data Objects
   */
  public static RDO[] listRulesDataObjects() throws AppException {
    Collection<RDO> collection = RDOMetaDataCollector.getInstance().getRDOs();
    RDO[] rdoArray = new RDO[collection.size()];
    collection.toArray(rdoArray);

    return rdoArray;
  }

  /**
   * This operation will list all of the rules data objects groups.
   *
   * @return Array of the Rules Data Objects Groups as instance of the
   *         RuleDataGroup class or an empty array if there are no groups
   *         defined.
   * @throws AppException
   *           General Exception Signature
   */
  public static RDOGroup[] listRuleDataObjectGroups() throws AppException {
    Collection<RDOGroup> list = RDOMetaDataCollector.getInstance()
      .getRDOGroups();

    RDOGroup[] rdoArray = new RDOGroup[list.size()];

    list.toArray(rdoArray);

    return rdoArray;

  }

  /**
   * This operation will list all of the rules data objects belonging to the
   * specified rule data group
   *
   * @param groupName
   *          The group that the rules data objects belongs to.
   * @return An array of Rule Data Objects
   *
   *
   * @throws AppException
   *           The exception card
   */
  public static RDO[] viewRuleDataObjectGroup(String groupName)
    throws AppException {

    Collection<RDO> collection = RDOMetaDataCollector.getInstance()
      .getRDOsInGroup(groupName);

    RDO[] rdoArray = new RDO[collection.size()];

    collection.toArray(rdoArray);

    return rdoArray;
  }

  /**
   * This returns the Rules Data Object based on the data object name from the
   * master list of RDO.
   *
   * @param dataObjectName
   *          The data object name to search for.
   * @return the Rules Data Object from the masterlist.
   * @throws AppException
   *           General Exception Signature
   */
  public static RDO getRulesDataObject(String dataObjectName)
    throws AppException {
    return RDOMetaDataCollector.getInstance().getRDOByName(dataObjectName);
  }

  /**
   * This provides a list the Rules data objects that belong to a rule list
   * group.
   *
   * @throws AppException
   *           General Exception Signature
   * @return Array of the Rules Data Objects
   */
  public static RDO[] listRulesListDataObjects() throws AppException {
    final Collection<RDO> collection = RDOMetaDataCollector.getInstance()
      .getListRDOs();
    final RDO[] rdoArray = new RDO[collection.size()];
    collection.toArray(rdoArray);

    return rdoArray;
  }

  /**
   * This operation will list all of the rules data objects that are defined for
   * a given rule set. Rules data objects that are not found in the master list
   * are returned as empty rules data objects carrying only their name.
   *
   * @param ruleSetId
   *          The rule set identifier
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return Array of RulesDataObjectUsedInRuleSet , empty array if there are no
   *         rules data objects
   */
  public static RDO[] listRulesDataObjectsForRuleSet(String ruleSetId)
    throws AppException, InformationalException {

    NodeAction action = new RulesRootActions.ReadRDOs();

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      0);
    // The action returns a map from rules data object name to attributes. Index 0 holds the final
    // indicator and index 1 holds the qualifier.
    @SuppressWarnings("unchecked")
    final Map<String, String[]> map = (HashMap<String, String[]>) process
      .process(action, false);
    final List<RDO> resultList = new LinkedList<RDO>();

    for (final Map.Entry<String, String[]> entry : map.entrySet()) {
      String rdoName = entry.getKey().toString();
      String[] rdoAttributes = entry.getValue();
      // Names missing from the master list are still returned as a name-only object, so rule sets
      // that reference unknown rules data objects can still be listed.
      RDO rdo = getRulesDataObject(rdoName);

      if (rdo != null) {
        rdo.setFinal(rdoAttributes[0]);
        rdo.setQualifier(rdoAttributes[1]);
        resultList.add(rdo);
      } else {
        RDO emptyRDO = new RDO(rdoName);

        emptyRDO.setFinal(rdoAttributes[0]);
        emptyRDO.setQualifier(rdoAttributes[1]);
        resultList.add(emptyRDO);
      }
    }
    final RDO[] rdoArray = new RDO[resultList.size()];

    resultList.toArray(rdoArray);

    return rdoArray;
  }

  /**
   * This operation will add/associate a rules data object to a rule set.
   *
   * @param ruleSetId
   *          The rule set identifier
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param rdoName
   *          The name of the Rules Data Object being added to the rule set.
   * @param isFinal
   *          The RDO Final indicator
   * @param qualifier
   *          The RDO qualifier
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   */
  public static void addRulesDataObjectToRuleSet(String ruleSetId,
    int ruleSetVersion, String rdoName, boolean isFinal, String qualifier)
    throws AppException, InformationalException {

    NodeAction action = new RulesRootActions.AddRDO(rdoName, isFinal, qualifier);

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      ruleSetVersion);

    process.process(action, true);
  }

  /**
   * This operation will add/associate a rules data object to a rule set.
   *
   * @param ruleSetId
   *          The rule set identifier
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param rdoName
   *          The name of the Rules Data Object being added to the rule set.
   * @param isFinal
   *          The RDO Final indicator
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   */
  public static void addRulesDataObjectToRuleSet(String ruleSetId,
    int ruleSetVersion, String rdoName, boolean isFinal)
    throws AppException, InformationalException {

    NodeAction action = new RulesRootActions.AddRDO(rdoName, isFinal);

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      ruleSetVersion);

    process.process(action, true);
  }

  /**
   * This operation will add/associate a rules data object to a rule set. The
   * rules data object is not marked as final.
   *
   * @param ruleSetId
   *          The rule set identifier
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param rdoName
   *          The name of the Rules Data Object being added to the rule set.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void addRulesDataObjectToRuleSet(String ruleSetId,
    int ruleSetVersion, String rdoName)
    throws AppException, InformationalException {
    addRulesDataObjectToRuleSet(ruleSetId, ruleSetVersion, rdoName, false);
  }

  /**
   * This operation will remove a rules data object from a rule set.
   *
   * @param ruleSetId
   *          The rule set identifier
   * @param ruleSetVersion
   *          The version number of the rule set to modify
   * @param rdoName
   *          The name of the Rules Data Object being deleted from the rule set.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   */
  public static void removeRulesDataObjectFromRuleSet(String ruleSetId,
    int ruleSetVersion, String rdoName)
    throws AppException, InformationalException {

    NodeAction action = new RulesRootActions.RemoveRDO(rdoName);

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, ruleSetId,
      ruleSetVersion);

    process.process(action, true);
  }

  // ___________________________________________________________________________
  //
  // Rule Set Operations
  // ___________________________________________________________________________

  /**
   * This operation will copy a rule set and set the new rule set's identifier
   *
   * @param ruleSetId
   *          The identifier of the rule set to clone from
   * @param newRuleSetId
   *          The Id of the new rule set
   * @param newRuleSetName
   *          The name of the new rule set
   *
   * @throws AppException
   *           General exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static void cloneRuleSet(String ruleSetId, String newRuleSetId,
    String newRuleSetName) throws AppException, InformationalException {

    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    final ExternalAccess.RuleSetDefinition definition = access
      .getRuleSet(ruleSetId);

    // The loaded definition is modified in memory and saved under the new ID. The version read for
    // the source rule set travels with the copy.
    RuleSet.updateRuleSetID(definition.getDocument(), newRuleSetId);

    RuleSet.updateRuleSetName(definition.getDocument(), newRuleSetName);

    access.saveRuleSet(newRuleSetId, definition);
  }

  /**
   * This operation will get all of the Objective IDs that are defined within the
   * Rule Set.
   *
   * @param ruleSetId
   *          The identifier of the Rule Set
   *
   * @return A list of objective IDs or an empty list if there are no objectives
   *         defined.
   *
   * @throws AppException
   *           General exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static List<Integer> getObjectiveIDs(String ruleSetId)
    throws AppException, InformationalException {

    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    final ExternalAccess.RuleSetDefinition definition = access
      .getRuleSet(ruleSetId);

    return RuleSet.getListOfObjectiveIDs(definition.getDocument());
  }

  /**
   * This operation will get all of the Objective Tag IDs that are defined within
   * the Rule Set.
   *
   * @param ruleSetId
   *          The identifier of the Rule Set
   *
   * @return A list of objective tag IDs or an empty list if there are no
   *         objective tags defined.
   *
   * @throws AppException
   *           General exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static List<Integer> getObjectiveTagIDs(String ruleSetId)
    throws AppException, InformationalException {

    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    final ExternalAccess.RuleSetDefinition definition = access
      .getRuleSet(ruleSetId);

    return RuleSet.getListOfObjectiveTagIDs(definition.getDocument());
  }

  // ___________________________________________________________________________
  //
  // Delete Rule Set Operations
  // ___________________________________________________________________________

  /**
   * Deletes the rule set identified by the given <code>ruleSetID</code> .
   *
   * @param ruleSetID
   *          The rule set identifier
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static void deleteRuleSet(String ruleSetID)
    throws AppException, InformationalException {

    // Call the application provided callback method.
    applicationPreEditCallback(ruleSetID);

    // Delete the rule set if the application does not veto it
    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    // Links to this rule set are removed before the rule set itself is deleted, so no link is left
    // pointing at a missing rule set.
    SubRuleSetLinkActions.deleteLinks(ruleSetID);

    access.deleteRuleSet(ruleSetID);
  }

  /**
   * Deletes the sub rule set identified by the given <code>subRuleSetID</code> .
   *
   * @param subRuleSetID
   *          The sub rule set identifier
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static void deleteSubRuleSet(String subRuleSetID)
    throws AppException, InformationalException {

    // Call the application provided callback method.
    applicationPreEditCallback(subRuleSetID);

    // Delete the rule set if the application does not veto it
    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    final String[] masterRuleSetIDs = access
      .listRuleSetsIncludingSubRuleSet(subRuleSetID);

    final int sizeOfMasterRuleSets = masterRuleSetIDs.length;

    // A sub rule set used by more than one master rule set cannot be deleted. With exactly one
    // user, its link is removed first. With no users, it is deleted directly.
    if (sizeOfMasterRuleSets > 1) {

      throw new AppException(RULES.ID_EDITOR_SUBRULESET_DELETE_MULTIPARENTS);

    } else if (sizeOfMasterRuleSets == 1) {

      access.removeLink(masterRuleSetIDs[0], subRuleSetID);
    }

    access.deleteRuleSet(subRuleSetID);
  }

  // ___________________________________________________________________________
  //
  // Common Node Operations
  // ___________________________________________________________________________

  /**
   * Moves the node in the down direction based on the execution order attribute.
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node to move
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void moveItemDownExecutionOrder(String ruleSetId,
    int ruleSetVersion, long nodeId) throws AppException, InformationalException {

    NodeAction action = new CommonNodeActions.MoveDown();

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    process.process(action, true);
  }

  /**
   * Moves the node in the up direction based on the execution order attribute.
   *
   * @param ruleSetId
   *          The id of the rule set to perform the modification on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node to move
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void moveItemUpExecutionOrder(String ruleSetId,
    int ruleSetVersion, long nodeId) throws AppException, InformationalException {

    final NodeAction action = new CommonNodeActions.MoveUp();

    final RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    process.process(action, true);
  }

  /**
   * The identified node is deleted from the database.
   *
   * @param ruleSetId
   *          The id of the rule set to delete the node from
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node to be deleted
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void deleteNode(String ruleSetId, int ruleSetVersion, long nodeId)
    throws AppException, InformationalException {

    // Call the application provided callback method.
    applicationPreEditCallback(ruleSetId);

    NodeAction action = new CommonNodeActions.Remove();
    action.setRuleSetId(ruleSetId);

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    process.process(action, true);
  }

  // ___________________________________________________________________________
  //
  // Data Item Assignment Operations
  // ___________________________________________________________________________

  /**
   * Creates a data item assignment (comprising a target data item and a valid
   * constant). This is not a loading assignment and assignment items must be
   * populated from populated data objects.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the assignment will belong to.
   * @param dataItemId
   *          The identifier of the target data item
   * @param formulaText
   *          The expression of the assignment (any valid expression conforming
   *          to a data item value)
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created assignment
   */
  public static long createDataItemAssignment(String ruleSetId,
    int ruleSetVersion, long parentNodeId, String dataItemId, String formulaText)
    throws AppException, InformationalException {
    return Editor.createDataItemAssignment(ruleSetId, ruleSetVersion,
      parentNodeId, dataItemId, formulaText, false);
  }

  /**
   * Creates a data item assignment (comprising a target data item and a valid
   * constant).
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the assignment will belong to.
   * @param dataItemId
   *          The identifier of the target data item
   * @param formulaText
   *          The expression of the assignment (any valid expression conforming
   *          to a data item value)
   * @param dataLoad
   *          The boolean flag that determines if a formula expression is a data
   *          load assignment. This determines how it is validated
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created assignment
   */
  public static long createDataItemAssignment(String ruleSetId,
    int ruleSetVersion, long parentNodeId, String dataItemId, String formulaText,
    boolean dataLoad) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final DataItemAssignment assignment = new DataItemAssignment(dataItemId,
      formulaText, dataLoad);

    NodeAction action = new DataItemAssignmentActions.Create(assignment);

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, parentNodeId,
      ruleSetVersion);

    return (Long) process.process(action, true);
  }

  /**
   * Modifies a data item assignment (comprising a target data item and a valid
   * constant). This is not a loading assignment and assignment items must be
   * populated from populated data objects.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the assignment node to be modified.
   * @param dataItemId
   *          The identifier of the target data item
   * @param formulaText
   *          The expression of the assignment (any valid expression conforming
   *          to a data item value)
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyDataItemAssignment(String ruleSetId,
    int ruleSetVersion, long nodeId, String dataItemId, String formulaText)
    throws AppException, InformationalException {
    Editor.modifyDataItemAssignment(ruleSetId, ruleSetVersion, nodeId,
      dataItemId, formulaText, false);
  }

  /**
   * Modifies a data item assignment (comprising a target data item and a valid
   * constant).
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the assignment node to be modified.
   * @param dataItemId
   *          The identifier of the target data item
   * @param formulaText
   *          The expression of the assignment (any valid expression conforming
   *          to a data item value)
   * @param dataLoad
   *          The boolean flag that determines if a formula expression is a data
   *          load assignment. This determines how it is validated
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyDataItemAssignment(String ruleSetId,
    int ruleSetVersion, long nodeId, String dataItemId, String formulaText,
    boolean dataLoad) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final DataItemAssignment assignment = new DataItemAssignment(dataItemId,
      formulaText, dataLoad);

    NodeAction action = new DataItemAssignmentActions.Modify(assignment);

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    process.process(action, true);
  }

  /**
   * Gets the information for the rule set data item assignment node
   *
   * @param ruleSetID
   *          The id of the rule set to read the assignment from
   * @param nodeID
   *          The node with the assignment
   *
   * @return The read data item assignment
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static DataItemAssignment getDataItemAssignment(String ruleSetID,
    long nodeID) throws AppException, InformationalException {

    NodeAction action = new DataItemAssignmentActions.Read();

    RuleSetNodeProcess process = new RuleSetNodeProcess(ruleSetID, nodeID, 0);

    return (DataItemAssignment) process.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Objective Group Operations
  // ___________________________________________________________________________

  /**
   * Creates an Objective Group.
   *
   * @param ruleSetId
   *          The id of the rule set that the Objective Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node to add the group to.
   * @param priority
   *          The priority of the objective group value.
   * @param highLightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param comment
   *          The comment of the rule group
   * @param name
   *          The name of the resulting objective group node
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   *
   * @return The node ID of the created objective group.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createObjectiveGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, int priority, boolean highLightOnFailure,
    String legislationLink, String comment, String name,
    String conjunctionCode, String defaultSuccessText, String defaultFailureText)
    throws AppException, InformationalException {

    return createObjectiveGroup(ruleSetId, ruleSetVersion, parentNodeId,
      priority, highLightOnFailure, legislationLink, comment, name,
      conjunctionCode, defaultSuccessText, defaultFailureText, null);

  }

  /**
   * Creates an Objective Group.
   *
   * @param ruleSetId
   *          The id of the rule set that the Objective Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node to add the group to.
   * @param priority
   *          The priority of the objective group value.
   * @param highLightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param comment
   *          The comment of the rule group
   * @param name
   *          The name of the resulting objective group node
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param ruleId
   *          The rule ID for the objective group
   *
   * @return The node ID of the created objective group.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createObjectiveGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, int priority, boolean highLightOnFailure,
    String legislationLink, String comment, String name,
    String conjunctionCode, String defaultSuccessText, String defaultFailureText,
    String ruleId) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    ObjectiveGroup objectiveGroup = new ObjectiveGroup(priority,
      highLightOnFailure, legislationLink, comment, name, conjunctionCode,
      defaultSuccessText, defaultFailureText);

    objectiveGroup.setRuleID(ruleId);

    ObjectiveGroupActions.Create action = new ObjectiveGroupActions.Create(
      objectiveGroup);

    action.setRuleSetId(ruleSetId);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, parentNodeId,
      ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * Modifies the <code>ObjectiveGroup attributes</code> for the supplied
   * <code>ruleSetID</code> and <code>ruleSetVersion</code>. See
   * createObjectiveGroup for details of the parameters used.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the objective Group node to modify
   * @param priority
   *          The priority of the objective group value
   * @param highlightOnFailure
   *          The high light on failure of the objective group value
   * @param legislationLink
   *          The legislation link of the objective group
   * @param comment
   *          The comment of the objective group
   * @param name
   *          The name of the objective group
   * @param conjunctionCode
   *          The conjunction code for the objective group
   * @param defaultSuccessText
   *          The default success text of the objective group
   * @param defaultFailureText
   *          The default failure text of the objective group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */

  public static void modifyObjectiveGroup(String ruleSetId, int ruleSetVersion,
    long nodeId, int priority, boolean highlightOnFailure,
    String legislationLink, String comment, String name,
    String conjunctionCode, String defaultSuccessText, String defaultFailureText)
    throws AppException, InformationalException {
    modifyObjectiveGroup(ruleSetId, ruleSetVersion, nodeId, priority,
      highlightOnFailure, legislationLink, comment, name, conjunctionCode,
      defaultSuccessText, defaultFailureText, null);
  }

  /**
   * Modifies the <code>ObjectiveGroup attributes</code> for the supplied
   * <code>ruleSetID</code> and <code>ruleSetVersion</code>. See
   * createObjectiveGroup for details of the parameters used.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the objective Group node to modify
   * @param priority
   *          The priority of the objective group value
   * @param highlightOnFailure
   *          The high light on failure of the objective group value
   * @param legislationLink
   *          The legislation link of the objective group
   * @param comment
   *          The comment of the objective group
   * @param name
   *          The name of the objective group
   * @param conjunctionCode
   *          The conjunction code for the objective group
   * @param defaultSuccessText
   *          The default success text of the objective group
   * @param defaultFailureText
   *          The default failure text of the objective group
   * @param ruleId
   *          The rule Id of the objective group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */

  public static void modifyObjectiveGroup(String ruleSetId, int ruleSetVersion,
    long nodeId, int priority, boolean highlightOnFailure,
    String legislationLink, String comment, String name,
    String conjunctionCode, String defaultSuccessText, String defaultFailureText,
    String ruleId) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    ObjectiveGroup objectiveGroup = new ObjectiveGroup(priority,
      highlightOnFailure, legislationLink, comment, name, conjunctionCode,
      defaultSuccessText, defaultFailureText);

    objectiveGroup.setRuleID(ruleId);

    ObjectiveGroupActions.Modify action = new ObjectiveGroupActions.Modify(
      objectiveGroup);

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Information about the Objective Group for the given node is retrieved.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The identifier to read
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The objective group read from the ruleset
   */
  public static ObjectiveGroup getObjectiveGroup(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    ObjectiveGroupActions.Read action = new ObjectiveGroupActions.Read();

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (ObjectiveGroup) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Objective List Group Operations
  // ___________________________________________________________________________

  /**
   * The createObjectiveListGroup is responsible for creating an Objective List
   * Group in the rule set. The objective list group iterates over the same
   * objectives group of objectives more than once (once for each member of the
   * specified list).
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the objective list group will be
   *          added to.
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the created objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id
   *
   * @return the node id of the created objective list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long parentNodeId, int priority,
    boolean highlightOnFailure, String legislationLink, String comment,
    String name, String conjunctionCode, String defaultSuccessText,
    String defaultFailureText, String listRulesDataObjectId) throws AppException,
    InformationalException {

    return Editor.createObjectiveListGroup(ruleSetId, ruleSetVersion,
      parentNodeId, priority, highlightOnFailure, legislationLink, comment,
      name, conjunctionCode, defaultSuccessText, defaultFailureText,
      listRulesDataObjectId, null);
  }

  /**
   * The createObjectiveListGroup is responsible for creating an Objective List
   * Group in the rule set. The objective list group iterates over the same
   * objectives group of objectives more than once (once for each member of the
   * specified list).
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the objective list group will be
   *          added to.
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the created objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id
   * @param ruleId
   *          The rule ID of the ObjectiveListGroup
   * 
   * @return the node id of the created objective list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long parentNodeId, int priority,
    boolean highlightOnFailure, String legislationLink, String comment,
    String name, String conjunctionCode, String defaultSuccessText,
    String defaultFailureText, String listRulesDataObjectId, String ruleId)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final ObjectiveListGroup objectiveListGroup = new ObjectiveListGroup(
      priority, highlightOnFailure, legislationLink, comment, name,
      conjunctionCode, defaultSuccessText, defaultFailureText,
      listRulesDataObjectId);

    objectiveListGroup.setRuleID(ruleId);

    final ObjectiveListGroupActions.Create action = new ObjectiveListGroupActions.Create(
      objectiveListGroup);

    action.setRuleSetId(ruleSetId);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * The createObjectiveListGroup is responsible for creating an Objective List
   * Group in the rule set. The objective list group iterates over the same
   * objectives group of objectives more than once (once for each member of the
   * specified list).
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the objective list group will be
   *          added to.
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the created objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id
   * @param ruleId
   *          The rule ID of the ObjectiveListGroup
   * @param subList
   *          This indicates if the list should be a sublist or not.
   * 
   * @return the node id of the created objective list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long parentNodeId, int priority,
    boolean highlightOnFailure, String legislationLink, String comment,
    String name, String conjunctionCode, String defaultSuccessText,
    String defaultFailureText, String listRulesDataObjectId, String ruleId,
    boolean subList) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final ObjectiveListGroup objectiveListGroup = new ObjectiveListGroup(
      priority, highlightOnFailure, legislationLink, comment, name,
      conjunctionCode, defaultSuccessText, defaultFailureText,
      listRulesDataObjectId);

    objectiveListGroup.setRuleID(ruleId);

    final ObjectiveListGroupActions.Create action = new ObjectiveListGroupActions.Create(
      objectiveListGroup);

    action.setRuleSetId(ruleSetId);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * The createObjectiveListGroup is responsible for creating an Objective List
   * Group in the rule set. The objective list group iterates over the same
   * objectives group of objectives more than once (once for each member of the
   * specified list).
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the objective list group will be
   *          added to.
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the created objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id
   * @param subList
   *          This indicates if the list should be a sublist or not.
   * 
   * @return the node id of the created objective list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long parentNodeId, int priority,
    boolean highlightOnFailure, String legislationLink, String comment,
    String name, String conjunctionCode, String defaultSuccessText,
    String defaultFailureText, String listRulesDataObjectId, boolean subList)
    throws AppException, InformationalException {

    return Editor.createObjectiveListGroup(ruleSetId, ruleSetVersion,
      parentNodeId, priority, highlightOnFailure, legislationLink, comment,
      name, conjunctionCode, defaultSuccessText, defaultFailureText,
      listRulesDataObjectId, null, subList);

  }

  /**
   * Modifies all of the objective list group attributes for the supplied
   * <code>ruleSetID</code> and <code>ruleSetVersion</code>.
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The identifier node of the objective list group
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id of the objective list group
   * 
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, int priority, boolean highlightOnFailure,
    String legislationLink, String comment, String name, String conjunctionCode,
    String defaultSuccessText, String defaultFailureText,
    String listRulesDataObjectId) throws AppException, InformationalException {

    Editor.modifyObjectiveListGroup(ruleSetId, ruleSetVersion, nodeId, priority,
      highlightOnFailure, legislationLink, comment, name, conjunctionCode,
      defaultSuccessText, defaultFailureText, listRulesDataObjectId, null);

  }

  /**
   * Modifies all of the objective list group attributes for the supplied
   * <code>ruleSetID</code> and <code>ruleSetVersion</code>.
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The identifier node of the objective list group
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id of the objective list group
   * @param ruleId
   *          The rule ID of the objective list group
   * 
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, int priority, boolean highlightOnFailure,
    String legislationLink, String comment, String name, String conjunctionCode,
    String defaultSuccessText, String defaultFailureText,
    String listRulesDataObjectId, String ruleId) throws AppException,
    InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final ObjectiveListGroup objectiveListGroup = new ObjectiveListGroup(
      priority, highlightOnFailure, legislationLink, comment, name,
      conjunctionCode, defaultSuccessText, defaultFailureText,
      listRulesDataObjectId);

    objectiveListGroup.setRuleID(ruleId);

    final ObjectiveListGroupActions.Modify action = new ObjectiveListGroupActions.Modify(
      objectiveListGroup);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Modifies all of the objective list group attributes for the supplied
   * <code>ruleSetID</code> and <code>ruleSetVersion</code>.
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The identifier node of the objective list group
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id of the objective list group
   * @param ruleId
   *          The rule ID of the objective list group
   * @param subList
   *          This indicates if the list should be a sublist or not.
   * 
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, int priority, boolean highlightOnFailure,
    String legislationLink, String comment, String name, String conjunctionCode,
    String defaultSuccessText, String defaultFailureText,
    String listRulesDataObjectId, String ruleId, boolean subList)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final ObjectiveListGroup objectiveListGroup = new ObjectiveListGroup(
      priority, highlightOnFailure, legislationLink, comment, name,
      conjunctionCode, defaultSuccessText, defaultFailureText,
      listRulesDataObjectId);

    objectiveListGroup.setRuleID(ruleId);

    final ObjectiveListGroupActions.Modify action = new ObjectiveListGroupActions.Modify(
      objectiveListGroup);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Modifies all of the objective list group attributes for the supplied
   * <code>ruleSetID</code> and <code>ruleSetVersion</code>.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The identifier node of the objective list group
   * @param priority
   *          The priority of the objective list group value
   * @param highlightOnFailure
   *          The highlight on failure of the objective list group
   * @param legislationLink
   *          The legislation link of the objective list group
   * @param comment
   *          The comment of the objective list group
   * @param name
   *          The name of the objective list group
   * @param conjunctionCode
   *          The conjunction code for the objective list group
   * @param defaultSuccessText
   *          The default success text of the objective list group
   * @param defaultFailureText
   *          The default failure text of the objective list group
   * @param listRulesDataObjectId
   *          The list of rules data object id of the objective list group
   * @param subList
   *          This indicates if the list should be a sublist or not.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjectiveListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, int priority, boolean highlightOnFailure,
    String legislationLink, String comment, String name, String conjunctionCode,
    String defaultSuccessText, String defaultFailureText,
    String listRulesDataObjectId, boolean subList)
    throws AppException, InformationalException {

    Editor.modifyObjectiveListGroup(ruleSetId, ruleSetVersion, nodeId, priority,
      highlightOnFailure, legislationLink, comment, name, conjunctionCode,
      defaultSuccessText, defaultFailureText, listRulesDataObjectId, null,
      subList);

  }

  /**
   * The information for an objective list group is retrieved.
   * 
   * @param ruleSetId
   *          The id of the rule set that is being operated on
   * @param nodeId
   *          The identifier node from which to read the objective list group
   *
   * @return The objective list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static ObjectiveListGroup getObjectiveListGroup(String ruleSetId,
    long nodeId) throws AppException, InformationalException {

    final ObjectiveListGroupActions.Read action = new ObjectiveListGroupActions.Read();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (ObjectiveListGroup) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Objective Tag Operations
  // ___________________________________________________________________________

  /**
   * This operation creates an Objective Tag within the given Rule Set.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The Id of the parent node
   * @param name
   *          The name attribute
   * @param type
   *          The type attribute
   * @param value
   *          The objective tag value
   * @param pattern
   *          The pattern assigned to the objective tag value
   * @param comment
   *          Comments associated with the tag
   *
   * @return The objective tag node id
   *
   * @throws AppException
   *           General exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static long createObjectiveTag(String ruleSetId, int ruleSetVersion,
    long parentNodeId, String name, String type, String value, String pattern,
    String comment) throws AppException, InformationalException {
    applicationPreEditCallback(ruleSetId);

    // Set the tag record id to be 0
    final ObjectiveTag objectiveTag = new ObjectiveTag(name, type, value,
      pattern, comment, 0L);

    final ObjectiveTagActions.Create action = new ObjectiveTagActions.Create(
      objectiveTag);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * This operation modifies an Objective Tag within the given Rule Set.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The identifier of the objective tag node
   * @param name
   *          The name attribute
   * @param type
   *          The type attribute
   * @param value
   *          The objective tag value
   * @param pattern
   *          The pattern assigned to the objective tag value
   * @param comment
   *          Comments associated with the tag
   * @param tagRecordId
   *          The record ID of the tag
   *
   * @throws AppException
   *           General exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static void modifyObjectiveTag(String ruleSetId, int ruleSetVersion,
    long nodeId, String name, String type, String value, String pattern,
    String comment, long tagRecordId) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final ObjectiveTag objectiveTag = new ObjectiveTag(name, type, value,
      pattern, comment, tagRecordId);

    final ObjectiveTagActions.Modify action = new ObjectiveTagActions.Modify(
      objectiveTag);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * The information for an objective tag is retrieved.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param nodeId
   *          The identifier of the node to read information from
   *
   * @return The objective tag
   *
   * @throws AppException
   *           General exception card
   * @throws InformationalException
   *           Generic ID informational card.
   *
   */
  public static ObjectiveTag getObjectiveTag(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    final ObjectiveTagActions.Read action = new ObjectiveTagActions.Read();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (ObjectiveTag) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Objective Operations
  // ___________________________________________________________________________

  /**
   * The objective is the foundation of the objective oriented scenario where
   * many rules are tested at once to create a necessity within an assessment -
   * the individual rules are resolved. The objective is used to create
   * deductions as well as financial components.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node
   * @param highlightOnFailure
   *          The highlight on failure of the rule
   * @param legislationLink
   *          The legislation link of the rule
   * @param comment
   *          The comment of the rule
   * @param name
   *          The name of the rule
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param deductionAllowed
   *          An indicator as to whether a deduction is allowed.
   * @param description
   *          The description of the objective
   * @param typeCode
   *          The type code of the objective
   * @param financialComponentTypeCode
   *          The financial component type code of the objective
   * @param targetCode
   *          The target code of the objective
   * @param targetIdentifier
   *          The identifier of the target
   * @param priority
   *          The priority of the objective
   * @param objectiveRecordId
   *          The record identifier of the objective
   * @param relatedReference
   *          The entity identifier of the related record
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created objective
   */
  public static long createObjective(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String comment, String name, String defaultSuccessText,
    String defaultFailureText, boolean deductionAllowed, String description,
    String typeCode, String financialComponentTypeCode, String targetCode,
    String targetIdentifier, int priority, String objectiveRecordId,
    String relatedReference) throws AppException, InformationalException {

    return Editor.createObjective(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, comment, name, defaultSuccessText,
      defaultFailureText, deductionAllowed, description, typeCode,
      financialComponentTypeCode, targetCode, targetIdentifier, priority,
      objectiveRecordId, null, relatedReference);

  }

  /**
   * Creates an objective with an empty related reference.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node
   * @param highlightOnFailure
   *          The highlight on failure of the rule
   * @param legislationLink
   *          The legislation link of the rule
   * @param comment
   *          The comment of the rule
   * @param name
   *          The name of the rule
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param deductionAllowed
   *          An indicator as to whether a deduction is allowed.
   * @param description
   *          The description of the objective
   * @param typeCode
   *          The type code of the objective
   * @param financialComponentTypeCode
   *          The financial component type code of the objective
   * @param targetCode
   *          The target code of the objective
   * @param targetIdentifier
   *          The identifier of the target
   * @param priority
   *          The priority of the objective
   * @param objectiveRecordId
   *          The record identifier of the objective
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created objective
   */
  public static long createObjective(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String comment, String name, String defaultSuccessText,
    String defaultFailureText, boolean deductionAllowed, String description,
    String typeCode, String financialComponentTypeCode, String targetCode,
    String targetIdentifier, int priority, String objectiveRecordId)
    throws AppException, InformationalException {

    return Editor.createObjective(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, comment, name, defaultSuccessText,
      defaultFailureText, deductionAllowed, description, typeCode,
      financialComponentTypeCode, targetCode, targetIdentifier, priority,
      objectiveRecordId, "");

  }

  /**
   * The objective is the foundation of the objective oriented scenario where
   * many rules are tested at once to create a necessity within an assessment -
   * the individual rules are resolved. The objective is used to create
   * deductions as well as financial components.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node
   * @param highlightOnFailure
   *          The highlight on failure of the rule
   * @param legislationLink
   *          The legislation link of the rule
   * @param comment
   *          The comment of the rule
   * @param name
   *          The name of the rule
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param deductionAllowed
   *          An indicator as to whether a deduction is allowed.
   * @param description
   *          The description of the objective
   * @param typeCode
   *          The type code of the objective
   * @param financialComponentTypeCode
   *          The financial component type code of the objective
   * @param targetCode
   *          The target code of the objective
   * @param targetIdentifier
   *          The identifier of the target
   * @param priority
   *          The priority of the objective
   * @param objectiveRecordId
   *          The record identifier of the objective
   * @param ruleId
   *          The rule ID of the objective
   * @param relatedReference
   *          The entity identifier of the related record
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created objective
   */
  public static long createObjective(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String comment, String name, String defaultSuccessText,
    String defaultFailureText, boolean deductionAllowed, String description,
    String typeCode, String financialComponentTypeCode, String targetCode,
    String targetIdentifier, int priority, String objectiveRecordId,
    String ruleId, String relatedReference) throws AppException,
    InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final Objective objective = new Objective(name, highlightOnFailure,
      legislationLink, defaultSuccessText, defaultFailureText, comment,
      priority, description, targetIdentifier, typeCode, targetCode,
      financialComponentTypeCode, deductionAllowed, objectiveRecordId,
      relatedReference);

    objective.setRuleID(ruleId);

    final ObjectiveActions.Create action = new ObjectiveActions.Create(
      objective);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * Modifies the objective identified by the given <code>nodeId</code> for the
   * supplied <code>ruleSetId</code>.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node representing the objective
   * @param highlightOnFailure
   *          The high light on failure value.
   * @param legislationLink
   *          The legislation link of the objective
   * @param comment
   *          The comment for the objective
   * @param name
   *          The name of the objective
   * @param defaultSuccessText
   *          The default success text for the objective
   * @param defaultFailureText
   *          The default failure text for the objective
   * @param deductionAllowed
   *          An indicator as to whether a financial component is allowed to be a
   *          deduction.
   * @param description
   *          The description of the objective
   * @param targetCode
   *          The target code of the objective
   * @param financialComponentTypeCode
   *          The financial component type code of the objective
   * @param typeCode
   *          The type code of the objective
   * @param targetIdentifier
   *          The identifier of the target
   * @param priority
   *          The priority of the objective
   * @param objectiveRecordId
   *          The record Id of the objective
   * @param relatedReference
   *          The entity identifier of the related record
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjective(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String comment, String name, String defaultSuccessText,
    String defaultFailureText, boolean deductionAllowed, String description,
    String targetCode, String financialComponentTypeCode, String typeCode,
    String targetIdentifier, int priority, String objectiveRecordId,
    String relatedReference) throws AppException, InformationalException {
    modifyObjective(ruleSetId, ruleSetVersion, nodeId, highlightOnFailure,
      legislationLink, comment, name, defaultSuccessText, defaultFailureText,
      deductionAllowed, description, targetCode, financialComponentTypeCode,
      typeCode, targetIdentifier, priority, objectiveRecordId, null,
      relatedReference);

  }

  /**
   * Modifies the objective identified by the given <code>nodeId</code> for the
   * supplied <code>ruleSetId</code>, with an empty related reference.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node representing the objective
   * @param highlightOnFailure
   *          The high light on failure value.
   * @param legislationLink
   *          The legislation link of the objective
   * @param comment
   *          The comment for the objective
   * @param name
   *          The name of the objective
   * @param defaultSuccessText
   *          The default success text for the objective
   * @param defaultFailureText
   *          The default failure text for the objective
   * @param deductionAllowed
   *          An indicator as to whether a financial component is allowed to be a
   *          deduction.
   * @param description
   *          The description of the objective
   * @param targetCode
   *          The target code of the objective
   * @param financialComponentTypeCode
   *          The financial component type code of the objective
   * @param typeCode
   *          The type code of the objective
   * @param targetIdentifier
   *          The identifier of the target
   * @param priority
   *          The priority of the objective
   * @param objectiveRecordId
   *          The record Id of the objective
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjective(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String comment, String name, String defaultSuccessText,
    String defaultFailureText, boolean deductionAllowed, String description,
    String targetCode, String financialComponentTypeCode, String typeCode,
    String targetIdentifier, int priority, String objectiveRecordId)
    throws AppException, InformationalException {
    Editor.modifyObjective(ruleSetId, ruleSetVersion, nodeId, highlightOnFailure,
      legislationLink, comment, name, defaultSuccessText, defaultFailureText,
      deductionAllowed, description, targetCode, financialComponentTypeCode,
      typeCode, targetIdentifier, priority, objectiveRecordId, "");

  }

  /**
   * Modifies the objective identified by the given <code>nodeId</code> for the
   * supplied <code>ruleSetId</code>.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node representing the objective
   * @param highlightOnFailure
   *          The high light on failure value.
   * @param legislationLink
   *          The legislation link of the objective
   * @param comment
   *          The comment for the objective
   * @param name
   *          The name of the objective
   * @param defaultSuccessText
   *          The default success text for the objective
   * @param defaultFailureText
   *          The default failure text for the objective
   * @param deductionAllowed
   *          An indicator as to whether a financial component is allowed to be a
   *          deduction.
   * @param description
   *          The description of the objective
   * @param targetCode
   *          The target code of the objective
   * @param financialComponentTypeCode
   *          The financial component type code of the objective
   * @param typeCode
   *          The type code of the objective
   * @param targetIdentifier
   *          The identifier of the target
   * @param priority
   *          The priority of the objective
   * @param objectiveRecordId
   *          The record Id of the objective
   * @param ruleId
   *          The rule ID of the objective
   * @param relatedReference
   *          The entity identifier of the related record
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyObjective(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String comment, String name, String defaultSuccessText,
    String defaultFailureText, boolean deductionAllowed, String description,
    String targetCode, String financialComponentTypeCode, String typeCode,
    String targetIdentifier, int priority, String objectiveRecordId,
    String ruleId, String relatedReference) throws AppException,
    InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final Objective objective = new Objective(name, highlightOnFailure,
      legislationLink, defaultSuccessText, defaultFailureText, comment,
      priority, description, targetIdentifier, typeCode, targetCode,
      financialComponentTypeCode, deductionAllowed, objectiveRecordId,
      relatedReference);

    objective.setRuleID(ruleId);

    final ObjectiveActions.Modify action = new ObjectiveActions.Modify(
      objective);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Information about the objective for the given node is retrieved.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param nodeId
   *          The node from which to read the objective
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The objective read from the ruleset
   */
  public static Objective getObjective(final String ruleSetId, final long nodeId)
    throws AppException, InformationalException {

    final ObjectiveActions.Read action = new ObjectiveActions.Read();

    RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (Objective) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Rule Operations
  // ___________________________________________________________________________

  /**
   * Create rule with no expression or custom rule ID
   *
   * @param ruleSetId
   *          The id of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node
   * @param highlightOnFailure
   *          The highlight on failure of the rule
   * @param legislationLink
   *          The legislation link of the rule
   * @param name
   *          The name of the rule
   * @param summaryItem
   *          The summary indicator of the rule
   * @param excludeFromSimulation
   *          The exclude from simulation indicator of the rule
   * @param excludeFromReassessment
   *          The exclude from reassessment indicator of the rule
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created rule
   */
  public static long createRule(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, boolean summaryItem, boolean excludeFromSimulation,
    boolean excludeFromReassessment, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    return Editor.createRule(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, name, summaryItem,
      excludeFromSimulation, excludeFromReassessment, defaultSuccessText,
      defaultFailureText, null, null);
  }

  /**
   * Create rule with customer rule ID but no expression
   *
   * @param ruleSetId
   *          The id of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node
   * @param highlightOnFailure
   *          The highlight on failure of the rule
   * @param legislationLink
   *          The legislation link of the rule
   * @param name
   *          The name of the rule
   * @param summaryItem
   *          The summary indicator of the rule
   * @param excludeFromSimulation
   *          The exclude from simulation indicator of the rule
   * @param excludeFromReassessment
   *          The exclude from reassessment indicator of the rule
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param ruleId
   *          The rule ID for the rule
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created rule
   */
  public static long createRule(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, boolean summaryItem, boolean excludeFromSimulation,
    boolean excludeFromReassessment, String defaultSuccessText,
    String defaultFailureText, String ruleId) throws AppException,
    InformationalException {

    return Editor.createRule(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, name, summaryItem,
      excludeFromSimulation, excludeFromReassessment, defaultSuccessText,
      defaultFailureText, ruleId, null);
  }

  /**
   * Create rule with customer rule ID and expression.
   * <p>
   * A Rule is a simply expression. The expression is backed up by an
   * interpretive language.
   * </p>
   * <p>
   * Rules are evaluated and can be one of the two states, namely, pass or fail.
   * </p>
   *
   * @param ruleSetId
   *          The id of the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node
   * @param highlightOnFailure
   *          The highlight on failure of the rule
   * @param legislationLink
   *          The legislation link of the rule
   * @param name
   *          The name of the rule
   * @param summaryItem
   *          The summary indicator of the rule
   * @param excludeFromSimulation
   *          The exclude from simulation indicator of the rule
   * @param excludeFromReassessment
   *          The exclude from reassessment indicator of the rule
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param ruleId
   *          The rule ID for the rule
   * @param expression
   *          The rule expression involving rules data object elements optionally
   *          using functions in the expression
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created rule
   */
  public static long createRule(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, boolean summaryItem, boolean excludeFromSimulation,
    boolean excludeFromReassessment, String defaultSuccessText,
    String defaultFailureText, String ruleId, String expression)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    String mode = Editor.getRuleMode(excludeFromSimulation,
      excludeFromReassessment);

    final Rule rule = new Rule(name, highlightOnFailure, legislationLink,
      defaultSuccessText, defaultFailureText, expression, mode, summaryItem);

    rule.setRuleID(ruleId);

    final RuleActions.Create action = new RuleActions.Create(rule);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * Maps the exclusion indicators of a rule to its execution mode.
   */
  private static String getRuleMode(boolean excludeFromSimulation,
    boolean excludeFromReassessment) {

    // The two exclusion flags map to a mode. Both set gives "neither", neither set gives "all",
    // only reassessment excluded gives "notreassessment", and only simulation excluded gives
    // "notquotation". The final "all" branch cannot be reached.
    final String mode = excludeFromReassessment && excludeFromSimulation
      ? "neither"
      : !excludeFromReassessment && !excludeFromSimulation
        ? "all"
        : excludeFromReassessment && !excludeFromSimulation
          ? "notreassessment"
          : !excludeFromReassessment && excludeFromSimulation
            ? "notquotation"
            : "all";

    return mode;
  }

  /**
   * Modifies a rule without rule ID and without the rule expression.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule to perform the modification to
   * @param nodeId
   *          The identifier of the rule node to be modified
   * @param highlightOnFailure
   *          The high light on failure value.
   * @param legislationLink
   *          The legislation link value.
   * @param name
   *          The name of the rule
   * @param summaryItem
   *          The summary item indicator attribute
   * @param excludeFromSimulation
   *          The exclude from simulation indicator attribute
   * @param excludeFromReassessment
   *          The exclude from reassessment indicator attribute
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRule(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String name, boolean summaryItem, boolean excludeFromSimulation,
    boolean excludeFromReassessment, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    Editor.modifyRule(ruleSetId, ruleSetVersion, nodeId, highlightOnFailure,
      legislationLink, name, summaryItem, excludeFromSimulation,
      excludeFromReassessment, defaultSuccessText, defaultFailureText, null);

  }

  /**
   * Modifies a rule with rule ID and without the rule expression.
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule to perform the modification to
   * @param nodeId
   *          The identifier of the rule node to be modified
   * @param highlightOnFailure
   *          The high light on failure value.
   * @param legislationLink
   *          The legislation link value.
   * @param name
   *          The name of the rule
   * @param summaryItem
   *          The summary item indicator attribute
   * @param excludeFromSimulation
   *          The exclude from simulation indicator attribute
   * @param excludeFromReassessment
   *          The exclude from reassessment indicator attribute
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param ruleId
   *          The rule ID for the rule
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRule(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String name, boolean summaryItem, boolean excludeFromSimulation,
    boolean excludeFromReassessment, String defaultSuccessText,
    String defaultFailureText, String ruleId)
    throws AppException, InformationalException {

    Editor.modifyRule(ruleSetId, ruleSetVersion, nodeId, highlightOnFailure,
      legislationLink, name, summaryItem, excludeFromSimulation,
      excludeFromReassessment, defaultSuccessText, defaultFailureText, ruleId,
      null);

  }

  /**
   * Modifies a rule with rule ID and expression.
   * <p>
   * A Rule is a simply expression. The expression is backed up by an
   * interpretive language.
   * </p>
   * <p>
   * Rules are evaluated and can be one of the two states, namely, pass or fail.
   * </p>
   *
   * @param ruleSetId
   *          The identifier of the rule set
   * @param ruleSetVersion
   *          The version number of the rule to perform the modification to
   * @param nodeId
   *          The identifier of the rule node to be modified
   * @param highlightOnFailure
   *          The high light on failure value.
   * @param legislationLink
   *          The legislation link value.
   * @param name
   *          The name of the rule
   * @param summaryItem
   *          The summary item indicator attribute
   * @param excludeFromSimulation
   *          The exclude from simulation indicator attribute
   * @param excludeFromReassessment
   *          The exclude from reassessment indicator attribute
   * @param defaultSuccessText
   *          The default success text for the rule
   * @param defaultFailureText
   *          The default failure text for the rule
   * @param ruleId
   *          The rule ID for the rule
   * @param expression
   *          The rule expression involving rules data object elements optionally
   *          using functions in the expression
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRule(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String name, boolean summaryItem, boolean excludeFromSimulation,
    boolean excludeFromReassessment, String defaultSuccessText,
    String defaultFailureText, String ruleId, String expression)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    String mode = Editor.getRuleMode(excludeFromSimulation,
      excludeFromReassessment);

    final Rule rule = new Rule(name, highlightOnFailure, legislationLink,
      defaultSuccessText, defaultFailureText, expression, mode, summaryItem);

    rule.setRuleID(ruleId);

    final RuleActions.Modify action = new RuleActions.Modify(rule);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Information about the rule for the given <code>ruleSetId</code> and node,
   * <code>nodeId</code> is retrieved.
   *
   * @param ruleSetId
   *          The rule set identifier
   * @param nodeId
   *          The node to read the rule from
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The rule read from the db
   */
  public static Rule getRule(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    final RuleActions.Read action = new RuleActions.Read();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (Rule) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Data Item Condition Operations
  // ___________________________________________________________________________

  /**
   * Creates a data item condition (comprising a target data item and a valid
   * constant).
   *
   * @param ruleSetId
   *          The id identifying the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id for the parent node
   * @param conditionAdjunct
   *          The conditional adjunct of the data item condition
   * @param lhsDataItem
   *          The left hand side of the data item condition
   * @param relationalOperator
   *          The relational operator of the data item sub condition
   * @param constant
   *          The constant of the data item condition
   * @param rhsDataItem
   *          The right hand side of the data item condition
   * @param numberOfOpeningParenthesis
   *          The number of opening parenthesis of the data item condition
   * @param numberOfClosingParenthesis
   *          The number of closing parenthesis of the data item condition
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created item condition
   */
  public static long createDataItemCondition(String ruleSetId,
    int ruleSetVersion, long parentNodeId, String conditionAdjunct,
    String lhsDataItem, String relationalOperator, String constant,
    String rhsDataItem, int numberOfOpeningParenthesis,
    int numberOfClosingParenthesis) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final DataItemCondition condition = new DataItemCondition(lhsDataItem,
      rhsDataItem, constant, conditionAdjunct, relationalOperator,
      numberOfOpeningParenthesis, numberOfClosingParenthesis);

    final ConditionActions.CreateDataItemCondition action = new ConditionActions.CreateDataItemCondition(
      condition);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long result = (Long) rp.process(action, true);

    return result.longValue();
  }

  /**
   * Modifies a data item condition (comprising a target data item and a valid
   * constant).
   *
   * @param ruleSetId
   *          The id identifying the rule set
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id for the node
   * @param conditionAdjunct
   *          The conditional adjunct of the data item condition
   * @param lhsDataItem
   *          The left hand side of the data item condition
   * @param relationalOperator
   *          The relational operator of the data item sub condition
   * @param constant
   *          The constant of the data item condition
   * @param rhsDataItem
   *          The right hand side of the data item condition
   * @param numberOfOpeningParenthesis
   *          The number of opening parenthesis of the data item condition
   * @param numberOfClosingParenthesis
   *          The number of closing parenthesis of the data item condition
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   */
  public static void modifyDataItemCondition(String ruleSetId,
    int ruleSetVersion, long nodeId, String conditionAdjunct,
    String lhsDataItem, String relationalOperator, String constant,
    String rhsDataItem, int numberOfOpeningParenthesis,
    int numberOfClosingParenthesis) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final DataItemCondition condition = new DataItemCondition(lhsDataItem,
      rhsDataItem, constant, conditionAdjunct, relationalOperator,
      numberOfOpeningParenthesis, numberOfClosingParenthesis);

    final ConditionActions.ModifyDataItemCondition action = new ConditionActions.ModifyDataItemCondition(
      condition);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Information about the data item condition for the given node is retrieved.
   *
   * @param ruleSetId
   *          The id identifying the rule set
   * @param nodeId
   *          The node to read the item condition from
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The data item condition
   */
  public static DataItemCondition getDataItemCondition(String ruleSetId,
    long nodeId) throws AppException, InformationalException {

    final ConditionActions.ReadDataItemCondition action = new ConditionActions.ReadDataItemCondition();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (DataItemCondition) rp.process(action, false);
  }

  /**
   * Gets the parent node id and node type code of the specified node.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The identifier to read
   * @return The parent node id and type code
   *
   * @throws AppException
   *           When a record cannot be found
   * @throws InformationalException
   *           When there is validation failure
   *
   */
  public static NodeIDAndType getParentNodeInformation(String ruleSetId,
    long nodeId) throws AppException, InformationalException {

    final CommonNodeActions.GetParentNodeInfo action = new CommonNodeActions.GetParentNodeInfo();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (NodeIDAndType) rp.process(action, false);
  }

  /**
   * Gets the type information of the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @return The node id and type code of the rule set
   * @throws AppException
   *           When a record cannot be found
   * @throws InformationalException
   *           When there is validation failure
   */
  public static NodeIDAndType getRuleSetTypeInformation(final String ruleSetId)
    throws AppException, InformationalException {

    final CommonNodeActions.GetRuleSetType action = new CommonNodeActions.GetRuleSetType();

    // Node 0 addresses the rule set root for this type query.
    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, 0L);

    return (NodeIDAndType) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Function Condition Operations
  // ___________________________________________________________________________

  /**
   * Creates a function condition comprising a target data item and a valid
   * constant (which is the output of the function).
   *
   * @param ruleSetId
   *          The id of the rule set that will have a function condition added.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node that the condition will be added to.
   * @param conditionAdjunct
   *          The adjunct part of the function condition
   * @param dataItem
   *          The data item part of the function condition
   * @param function
   *          The function of the function condition
   * @param numberOfOpeningParenthesis
   *          The number of opening parenthesis of the function condition
   * @param numberOfClosingParenthesis
   *          The number of closing parenthesis of the function condition
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The node id of the created function condition
   */
  public static long createFunctionCondition(String ruleSetId,
    int ruleSetVersion, long parentNodeId, String conditionAdjunct,
    String dataItem, String function, int numberOfOpeningParenthesis,
    int numberOfClosingParenthesis) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final FunctionCondition condition = new FunctionCondition(function, dataItem,
      conditionAdjunct, numberOfOpeningParenthesis, numberOfClosingParenthesis);

    final ConditionActions.CreateFunctionCondition action = new ConditionActions.CreateFunctionCondition(
      condition);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long result = (Long) rp.process(action, true);

    return result.longValue();
  }

  /**
   * Modifies a function condition comprising a target data item and a valid
   * constant (which is the output of the function).
   *
   * @param ruleSetId
   *          The id of the rule set that will have a function condition added.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The id of the node being modified
   * @param conditionAdjunct
   *          The adjunct part of the function condition
   * @param dataItem
   *          The data item part of the function condition
   * @param function
   *          The function of the function condition
   * @param numberOfOpeningParenthesis
   *          The number of opening parenthesis of the function condition
   * @param numberOfClosingParenthesis
   *          The number of closing parenthesis of the function condition
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   */
  public static void modifyFunctionCondition(String ruleSetId,
    int ruleSetVersion, long nodeId, String conditionAdjunct, String dataItem,
    String function, int numberOfOpeningParenthesis,
    int numberOfClosingParenthesis) throws AppException, InformationalException {

    applicationPreEditCallback(ruleSetId);

    final FunctionCondition condition = new FunctionCondition(function, dataItem,
      conditionAdjunct, numberOfOpeningParenthesis, numberOfClosingParenthesis);

    final ConditionActions.ModifyFunctionCondition action = new ConditionActions.ModifyFunctionCondition(
      condition);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);

  }

  /**
   * Information about the function condition for the given node is retrieved.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The identifier of the node to read from
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The function condition that is read.
   */
  public static FunctionCondition getFunctionCondition(String ruleSetId,
    long nodeId) throws AppException, InformationalException {

    final ConditionActions.ReadFunctionCondition action = new ConditionActions.ReadFunctionCondition();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (FunctionCondition) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  //
  // Rule Set Validation Operations
  // ___________________________________________________________________________

  /**
   * Validates the full content of all of the elements of the rule set
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The validation information details
   */
  public static ValidationInformation[] validateRuleSet(String ruleSetId)
    throws AppException, InformationalException {

    final ValidationInformationDetails validationInfoDtls = Validator
      .validateRuleSet(ruleSetId);
    // Errors from full validation are returned on their own. The rule set is only instantiated
    // when there are no errors. Warnings are not collected, so the warning count is fixed at 0.
    final int errSize = validationInfoDtls.getValidationErrors().size();
    final int warnSize = 0;

    ValidationInformation[] validateResult = null;

    if (errSize > 0) {
      validateResult = new ValidationInformation[errSize + warnSize];
      final List<ValidationInformation> errorsAndWarnings = new ArrayList<ValidationInformation>();

      errorsAndWarnings.addAll(validationInfoDtls.getValidationErrors());

      errorsAndWarnings.toArray(validateResult);

      return validateResult;
    }

    RulesRoot root = null;

    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();
    final Document doc = access.getRuleSet(ruleSetId).getDocument();
    final String type = RuleSet.getRuleSetType(doc);
    final String name = RuleSet.getRuleSetName(doc);

    // An uncached rules root is built so validation checks the stored definition rather than a
    // cached copy. A failure is reported as a single entry at node 0.
    try {
      root = RuleSetCache.getNonCachedDynamicRulesRoot(new RulesContext(),
        ruleSetId);
    } catch (final norvora.util.exception.AppException e) {

      validateResult = new ValidationInformation[1];

      validateResult[0] = new ValidationInformation(ruleSetId, 0L, type, name,
        e.getMessage(TransactionInfo.getProgramLocale()));

      return validateResult;
    }

    // A null root is also reported as one entry at node 0, using the instantiation message.
    if (root == null) {
      final AppException msg = new AppException(
        RULES.ID_EDITOR_RULESET_INSTANTIATION);
      validateResult = new ValidationInformation[1];

      validateResult[0] = new ValidationInformation(ruleSetId, 0L, type, name,
        msg.getMessage(TransactionInfo.getProgramLocale()));
      return validateResult;
    }

    // An empty array means the rule set is valid.
    return new ValidationInformation[0];

  }

  /**
   * Returns a list of rule set Ids of the rule sets using the sub rule set.
   * <p>
   * Get all rule sets referencing a sub rule set. Useful to find where sub rule
   * sets are used, thereby easing maintenance
   * </p>
   *
   * @param subRuleSetID
   *          The identifier of the sub rule set
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return A list of rule set identifiers
   */
  public static String[] listRuleSetsUsingTheSubRuleSet(String subRuleSetID)
    throws AppException, InformationalException {

    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    return access.listRuleSetsIncludingSubRuleSet(subRuleSetID);

  }

  /**
   * Returns a list of sub rule set Ids of the sub rule sets used by the rule set
   * <code>ruleSetID</code>.
   *
   * @param ruleSetID
   *          The identifier of the rule set
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return A list of sub rule set identifiers
   */
  public static String[] listSubRuleSetsInRuleSet(String ruleSetID)
    throws AppException, InformationalException {
    final ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    return access.listSubRuleSetsInRuleSet(ruleSetID);
  }

  // ___________________________________________________________________________
  //
  // Rule Group Operations
  // ___________________________________________________________________________

  /**
   * Creates a Rule Group within the rule set xml file.
   *
   * @param ruleSetId
   *          The id of the rule set that the Rule Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node to add the group to.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          The execution mode of the rule group value (equivalent to
   *          ANDing/ORing functionality)
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   *
   * @return The created rule group node id.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static long createRuleGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {

    return createRuleGroup(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, name, conjunctionCode, executionMode,
      summary, assessmentQueryMode, defaultSuccessText, defaultFailureText,
      null);

  }

  /**
   * Creates a Rule Group within the rule set xml file.
   *
   * @param ruleSetId
   *          The id of the rule set that the Rule Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The id of the parent node to add the group to.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          The execution mode of the rule group value (equivalent to
   *          ANDing/ORing functionality)
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param ruleId
   *          The rule ID for the rule group
   *
   * @return The created rule group node id.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   */
  public static long createRuleGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText, String ruleId)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final RuleGroup ruleGroup = new RuleGroup(name, highlightOnFailure,
      legislationLink, conjunctionCode, executionMode, summary,
      assessmentQueryMode, defaultSuccessText, defaultFailureText);

    ruleGroup.setRuleID(ruleId);

    final RuleGroupActions.Create action = new RuleGroupActions.Create(
      ruleGroup);

    action.setRuleSetId(ruleSetId);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * Modifies the <code>RuleGroup</code> identified by the given
   * <code>nodeId</code> for the rule set associated with the supplied
   * <code>ruleSetId</code>. See createRuleGroup for details of the parameters
   * used.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node to be modified in the rule set.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          The execution mode of the rule group value (equivalent to
   *          ANDing/ORing functionality)
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRuleGroup(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText) throws AppException, InformationalException {
    modifyRuleGroup(ruleSetId, ruleSetVersion, nodeId, highlightOnFailure,
      legislationLink, name, conjunctionCode, executionMode, summary,
      assessmentQueryMode, defaultSuccessText, defaultFailureText, null);
  }

  /**
   * Modifies the <code>RuleGroup</code> identified by the given
   * <code>nodeId</code> for the rule set associated with the supplied
   * <code>ruleSetId</code>. See createRuleGroup for details of the parameters
   * used.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node to be modified in the rule set.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          The execution mode of the rule group value (equivalent to
   *          ANDing/ORing functionality)
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param ruleId
   *          The rule ID for the rule group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRuleGroup(String ruleSetId, int ruleSetVersion,
    long nodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText, String ruleId)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final RuleGroup ruleGroup = new RuleGroup(name, highlightOnFailure,
      legislationLink, conjunctionCode, executionMode, summary,
      assessmentQueryMode, defaultSuccessText, defaultFailureText);

    ruleGroup.setRuleID(ruleId);

    final RuleGroupActions.Modify action = new RuleGroupActions.Modify(
      ruleGroup);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Information about the RuleGroup for the given node is retrieved.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The node representing the rule set.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The rule group read from the rule set
   */
  public static RuleGroup getRuleGroup(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    final RuleGroupActions.Read action = new RuleGroupActions.Read();

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (RuleGroup) rp.process(action, false);
  }

  // ___________________________________________________________________________
  //
  // Rule List Group Operations
  // ___________________________________________________________________________

  /**
   * Creates a Rule List Group within the rule set xml file.
   *
   * @param ruleSetId
   *          The id of the rule set that the Rule Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The identifier of the parent node
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessment query mode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The list of rules data object id
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The created list rule node id.
   */
  public static long createRuleListGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText, String loopExecutionMode,
    String listRulesDataObjectId) throws AppException, InformationalException {

    return Editor.createRuleListGroup(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, name, conjunctionCode, executionMode,
      summary, assessmentQueryMode, defaultSuccessText, defaultFailureText,
      loopExecutionMode, listRulesDataObjectId, null);

  }

  /**
   * Creates a Rule List Group within the rule set xml file.
   *
   * @param ruleSetId
   *          The id of the rule set that the Rule Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The identifier of the parent node
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessment query mode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object presented as a list
   * @param ruleId
   *          The rule ID for the rule list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The created list rule node id.
   */
  public static long createRuleListGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText, String loopExecutionMode,
    String listRulesDataObjectId, String ruleId)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final RuleListGroup ruleListGroup = new RuleListGroup(name,
      highlightOnFailure, legislationLink, conjunctionCode, executionMode,
      loopExecutionMode, summary, listRulesDataObjectId, assessmentQueryMode,
      defaultSuccessText, defaultFailureText);

    ruleListGroup.setRuleID(ruleId);

    final RuleListGroupActions.Create action = new RuleListGroupActions.Create(
      ruleListGroup);

    action.setRuleSetId(ruleSetId);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * Creates a Rule List Group within the rule set xml file.
   *
   * @param ruleSetId
   *          The id of the rule set that the Rule Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The identifier of the parent node
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessment query mode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object presented as a list
   * @param ruleId
   *          The rule ID for the rule list group
   * @param subList
   *          Indicates if the list should be a sublist or not.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The created list rule node id.
   */
  public static long createRuleListGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText, String loopExecutionMode,
    String listRulesDataObjectId, String ruleId, boolean subList)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final RuleListGroup ruleListGroup = new RuleListGroup(name,
      highlightOnFailure, legislationLink, conjunctionCode, executionMode,
      loopExecutionMode, summary, listRulesDataObjectId, assessmentQueryMode,
      defaultSuccessText, defaultFailureText);

    ruleListGroup.setRuleID(ruleId);

    final RuleListGroupActions.Create action = new RuleListGroupActions.Create(
      ruleListGroup);

    action.setRuleSetId(ruleSetId);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId,
      parentNodeId, ruleSetVersion);

    final Long id = (Long) rp.process(action, true);
    return id.longValue();
  }

  /**
   * Creates a Rule List Group within the rule set xml file.
   *
   * @param ruleSetId
   *          The id of the rule set that the Rule Group will be added to.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param parentNodeId
   *          The identifier of the parent node
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessment query mode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object presented as a list
   * @param subList
   *          Indicates if the list should be a sublist or not.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The created list rule node id.
   */
  public static long createRuleListGroup(String ruleSetId, int ruleSetVersion,
    long parentNodeId, boolean highlightOnFailure, String legislationLink,
    String name, String conjunctionCode, String executionMode, boolean summary,
    String assessmentQueryMode, String defaultSuccessText,
    String defaultFailureText, String loopExecutionMode,
    String listRulesDataObjectId, boolean subList)
    throws AppException, InformationalException {

    return Editor.createRuleListGroup(ruleSetId, ruleSetVersion, parentNodeId,
      highlightOnFailure, legislationLink, name, conjunctionCode, executionMode,
      summary, assessmentQueryMode, defaultSuccessText, defaultFailureText,
      loopExecutionMode, listRulesDataObjectId, null, subList);

  }

  /**
   * Modifies the <code>RuleListGroup</code> identified by the given
   * <code>nodeId</code> for the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node to be modified in the rule set.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRuleListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, boolean highlightOnFailure,
    String legislationLink, String name, String conjunctionCode,
    String executionMode, boolean summary, String assessmentQueryMode,
    String defaultSuccessText, String defaultFailureText,
    String loopExecutionMode, String listRulesDataObjectId)
    throws AppException, InformationalException {
    modifyRuleListGroup(ruleSetId, ruleSetVersion, nodeId, highlightOnFailure,
      legislationLink, name, conjunctionCode, executionMode, summary,
      assessmentQueryMode, defaultSuccessText, defaultFailureText,
      loopExecutionMode, listRulesDataObjectId, null);

  }

  /**
   * Modifies the <code>RuleListGroup</code> identified by the given
   * <code>nodeId</code> for the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node to be modified in the rule set.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object
   * @param ruleId
   *          The rule ID for the rule list group
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRuleListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, boolean highlightOnFailure,
    String legislationLink, String name, String conjunctionCode,
    String executionMode, boolean summary, String assessmentQueryMode,
    String defaultSuccessText, String defaultFailureText,
    String loopExecutionMode, String listRulesDataObjectId, String ruleId)
    throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final RuleListGroup ruleListGroup = new RuleListGroup(name,
      highlightOnFailure, legislationLink, conjunctionCode, executionMode,
      loopExecutionMode, summary, listRulesDataObjectId, assessmentQueryMode,
      defaultSuccessText, defaultFailureText);

    ruleListGroup.setRuleID(ruleId);

    final RuleListGroupActions.Modify action = new RuleListGroupActions.Modify(
      ruleListGroup);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Modifies the <code>RuleListGroup</code> identified by the given
   * <code>nodeId</code> for the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node to be modified in the rule set.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object
   * @param ruleId
   *          The rule ID for the rule list group
   * @param subList
   *          Indicates if the list should be a sublist or not.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRuleListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, boolean highlightOnFailure,
    String legislationLink, String name, String conjunctionCode,
    String executionMode, boolean summary, String assessmentQueryMode,
    String defaultSuccessText, String defaultFailureText,
    String loopExecutionMode, String listRulesDataObjectId, String ruleId,
    boolean subList) throws AppException, InformationalException {

    Validator.validateRuleName(name);

    applicationPreEditCallback(ruleSetId);

    final RuleListGroup ruleListGroup = new RuleListGroup(name,
      highlightOnFailure, legislationLink, conjunctionCode, executionMode,
      loopExecutionMode, summary, listRulesDataObjectId, assessmentQueryMode,
      defaultSuccessText, defaultFailureText);

    ruleListGroup.setRuleID(ruleId);

    final RuleListGroupActions.Modify action = new RuleListGroupActions.Modify(
      ruleListGroup);

    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId,
      ruleSetVersion);

    rp.process(action, true);
  }

  /**
   * Modifies the <code>RuleListGroup</code> identified by the given
   * <code>nodeId</code> for the rule set.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param ruleSetVersion
   *          The version number of the rule set to perform the modification on
   * @param nodeId
   *          The node to be modified in the rule set.
   * @param highlightOnFailure
   *          The high light on failure of the rule group value.
   * @param legislationLink
   *          The legislation link of the rule group
   * @param name
   *          The name of the rule group
   * @param conjunctionCode
   *          The conjunction code for the rule group
   * @param executionMode
   *          Scope of the rule execution, cross list, within list
   * @param summary
   *          Indicates if the result of the rule group is in a summary
   * @param assessmentQueryMode
   *          The assessmentQueryMode of the rule group
   * @param defaultSuccessText
   *          The default success text for a passed rule instance
   * @param defaultFailureText
   *          The default failure text for a failed rule instance
   * @param loopExecutionMode
   *          The loop execution mode of the rule group
   * @param listRulesDataObjectId
   *          The rules data object
   * @param subList
   *          Indicates if the list should be a sublist or not.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   */
  public static void modifyRuleListGroup(String ruleSetId,
    int ruleSetVersion, long nodeId, boolean highlightOnFailure,
    String legislationLink, String name, String conjunctionCode,
    String executionMode, boolean summary, String assessmentQueryMode,
    String defaultSuccessText, String defaultFailureText,
    String loopExecutionMode, String listRulesDataObjectId, boolean subList)
    throws AppException, InformationalException {
    Editor.modifyRuleListGroup(ruleSetId, ruleSetVersion, nodeId,
      highlightOnFailure, legislationLink, name, conjunctionCode, executionMode,
      summary, assessmentQueryMode, defaultSuccessText, defaultFailureText,
      loopExecutionMode, listRulesDataObjectId, null, subList);

  }

  /**
   * Information about the RuleListGroup for the given node is retrieved.
   *
   * @param ruleSetId
   *          The id of the rule set that is being operated on.
   * @param nodeId
   *          The node representing the rule set.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The rule list group that is read.
   */
  public static RuleListGroup getRuleListGroup(String ruleSetId, long nodeId)
    throws AppException, InformationalException {

    final RuleListGroupActions.Read action = new RuleListGroupActions.Read();
    final RuleSetNodeProcess rp = new RuleSetNodeProcess(ruleSetId, nodeId);

    return (RuleListGroup) rp.process(action, false);
  }

  /**
   * The application is called to check if it is safe to update the rule set.
   *
   * @param ruleSetID
   *          The id of the rule set that is being operated on.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   * @throws AppRuntimeException
   *           Runtime exception.
   *
   * @return Always true; a veto by the application raises an exception.
   */
  private static boolean applicationPreEditCallback(final String ruleSetID)
    throws AppException, InformationalException, AppRuntimeException {
    Object result;
    final boolean defaultResult = true;

    final String projectName = Configuration
      .getProperty("norvora.project.name");

    // Without a configured project name there is no callback class to look up, so the edit is
    // allowed by default.
    if (projectName == null) {
      return true;
    }

    // The callback class name is the project name followed by ".rules.EditorValidation". For
    // example, project "abc" resolves to "abc.rules.EditorValidation".
    String callBackClassName = projectName + Editor.kClassName;

    Object object = null;

    Class<?> callBackClass = null;

    // A missing callback class means the application has not opted in, so the edit is allowed
    // rather than failed.
    try {
      callBackClass = Class.forName(callBackClassName);
    } catch (final ClassNotFoundException e) {
      return true;
    }

    try {
      // A fresh instance is made on every call, so the callback class needs a public no-argument
      // constructor and should not rely on state kept between calls.
      object = callBackClass.newInstance();

      // The method is looked up by name with one String parameter. A different signature is
      // treated as absent and the edit is allowed.
      final Method callBackMethod = object.getClass().getMethod(
        Editor.kPreEditCallBackMethodName, new Class[] {
          String.class
        });

      result = callBackMethod.invoke(object, new Object[] {
        ruleSetID
      });
    } catch (final InvocationTargetException e) {

      // Exceptions thrown inside the callback reach here wrapped by reflection. They are unwrapped
      // so the caller sees the application's own AppException, AppRuntimeException or
      // InformationalException unchanged.
      final Throwable exception = e.getTargetException();

      if (exception instanceof norvora.util.exception.AppException) {

        throw (norvora.util.exception.AppException) exception;
      }
      if (exception instanceof AppRuntimeException) {

        throw (AppRuntimeException) exception;
      }
      if (exception instanceof InformationalException) {

        throw (InformationalException) exception;
      }
      // Any other checked or unchecked failure from the callback is rethrown as a runtime
      // exception, which aborts the edit.
      throw new AppRuntimeException(exception);
    } catch (final NoSuchMethodException e) {
      // Reflection failures that mean the callback cannot be called are treated the same as having
      // no callback: the edit is allowed.
      return defaultResult;
    } catch (final InstantiationException e) {
      return defaultResult;
    } catch (final IllegalAccessException e) {
      return defaultResult;
    }

    // The callback must return a Boolean. A false result is turned into a veto exception, so the
    // edit never goes ahead once the application has declined it.
    if (!((Boolean) result).booleanValue()) {

      throw new norvora.util.exception.AppException(
        RULES.ID_EDITOR_RULESET_APPLICATION_VETO);
    }

    return true;
  }

  /**
   * The application is notified that the rule set has been imported.
   *
   * @param ruleSetID
   *          The ID of the rule set that is being used.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return Always true; a veto by the application raises an exception.
   */
  private static boolean applicationPostImportCallback(String ruleSetID)
    throws norvora.util.exception.AppException, InformationalException {
    Object result;
    boolean defaultResult = true;

    final String projectName = Configuration
      .getProperty("norvora.project.name");

    if (projectName == null) {
      return true;
    }

    String callBackClassName = projectName + Editor.kClassName;

    Object object = null;

    Class<?> callBackClass = null;

    try {
      // As with the pre-edit check, a missing class means no notification is sent and the import
      // succeeds.
      callBackClass = Class.forName(callBackClassName);
    } catch (final ClassNotFoundException e) {
      return true;
    }

    try {
      object = callBackClass.newInstance();

      final Method callBackMethod = object.getClass().getMethod(
        Editor.kPostImportCallBackMethodName, new Class[] {
          String.class
        });

      result = callBackMethod.invoke(object, new Object[] {
        ruleSetID
      });
    } catch (final InvocationTargetException e) {

      final Throwable exception = e.getTargetException();

      if (exception instanceof norvora.util.exception.AppException) {

        throw (norvora.util.exception.AppException) exception;
      }

      if (exception instanceof AppRuntimeException) {

        throw (AppRuntimeException) exception;
      }
      if (exception instanceof InformationalException) {

        throw (InformationalException) exception;
      }
      throw new AppRuntimeException(exception);
    } catch (final NoSuchMethodException e) {

      return defaultResult;
    } catch (final InstantiationException e) {

      return defaultResult;
    } catch (final IllegalAccessException e) {

      return defaultResult;
    }

    // The post-import callback follows the same lookup and veto rules as the pre-edit callback,
    // but it runs after the rule set has already been saved. A veto here raises an exception after
    // the save has happened.
    if (!((Boolean) result).booleanValue()) {

      throw new norvora.util.exception.AppException(
        RULES.ID_EDITOR_RULESET_APPLICATION_VETO);
    }

    return true;
  }

  /**
   * Creates the XML representation of the tree of a RuleSet Display Tree widget
   * from a provided RuleSet ID from an XML source.
   *
   * @param ruleSetId
   *          The rule set used to create the XML tree file.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   * @return The RuleSet tree for display in a widget
   */

  public static String createRulesSetWidgetXML(String ruleSetId)
    throws AppException, InformationalException {

    // The widget document holds the node type definitions first, then the node set for this rule
    // set.
    Element mainElement = new Element(kNodeInfo, kNamespace);
    mainElement.setAttribute(kName, kTreeName);
    mainElement.addContent(createNodeTypesXML());
    mainElement.addContent(createRulesSetXML(ruleSetId));

    Document document = new Document(mainElement);

    return XMLUtil.getAsString(document);

  }

  /**
   * Creates the element with all of the node types and stores it as a JDOM
   * Element
   *
   *
   * @return The node types
   */

  private static Element createNodeTypesXML() {

    Element nodeTypesElement = new Element(kNodeTypes, kNamespace);

    // The first node type has no name attribute. Its view action takes the rule set ID parameter.
    Element nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);

    Element actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    Element actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    Element paramElement = new Element(kKey, kNamespace);
    actionElement.addContent(paramElement);
    paramElement.setAttribute(kName, kRulesSetParamName);

    // Product
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kProductType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    paramElement = new Element(kKey, kNamespace);
    actionElement.addContent(paramElement);
    paramElement.setAttribute(kName, kProductParamName);

    // Assessment
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kAssessmentType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    paramElement = new Element(kKey, kNamespace);
    actionElement.addContent(paramElement);
    paramElement.setAttribute(kName, kAssessmentParamName);

    // SubRuleSet
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kSubRuleSetType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    paramElement = new Element(kKey, kNamespace);
    actionElement.addContent(paramElement);
    paramElement.setAttribute(kName, kSubRuleSetParamName);

    // Rule Group
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kRuleGroupType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // Rule List Group
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kRuleListGroupType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // Rule
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kRuleType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // Objective Group
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kObjectiveGroupType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // List Objective Group
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kObjectiveListGroupType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // Objective
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kObjectiveType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // SubRuleSetLink
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kSubRuleSetLinkType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    // Data Item Assignment
    nodeTypeElement = new Element(kNodeType, kNamespace);
    nodeTypesElement.addContent(nodeTypeElement);
    nodeTypeElement.setAttribute(kName, kDataItemAssignmentType);

    actionsElement = new Element(kActions, kNamespace);
    nodeTypeElement.addContent(actionsElement);
    actionsElement.setAttribute(kDefault, kView);

    actionElement = new Element(kAction, kNamespace);
    actionsElement.addContent(actionElement);
    actionElement.setAttribute(kName, kView);

    return nodeTypesElement;
  }

  /**
   * Creates the rule set element from the RS getTreeViewInformation function.
   * This adds extra node IDs and a title/name value for each node. The element
   * created is returned.
   *
   * @param ruleSetId
   *          The rule set used to create the XML tree file.
   *
   * @throws AppException
   *           General Exception Signature
   * @throws InformationalException
   *           If there are warnings
   *
   *
   * @return The rule set XML representation
   */
  private static Element createRulesSetXML(String ruleSetId)
    throws AppException, InformationalException {

    Element mainElement, ruleSetElement, ruleGroupElement,
      ruleListGroupElement, subRuleSetLinkElement, objectiveGroupElement,
      objectiveListGroupElement, tempElement, valueElement;

    String ruleSetXML = getTreeViewInformation(ruleSetId);
    Document document = XMLUtil.convertStringToJDOMDocument(ruleSetXML);

    String defaultLocale = RuleSet.getDefaultLocale();

    // Get the first element of the rule set
    Element firstElement = (Element) document.getRootElement().getChildren()
      .get(0);
    // The node type of the first child element of the document root is the type of the root tree
    // node.
    String ruleSetType = RuleSet.translateArray(firstElement.getQualifiedName(),
      kNodeElementNames, kNodeElementTypes);
    // Create the root element for the rule set
    String ruleSetNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    // Create the enclosing element and set attribute values
    mainElement = new Element(kNodeSet, kNamespace);
    mainElement.setAttribute(kStartNode, ruleSetNodeID);
    // Create the category element
    ruleSetElement = new Element(kNode, kNamespace);
    ruleSetElement.setAttribute(kID, ruleSetNodeID);
    ruleSetElement.setAttribute(kType, ruleSetType);
    // Set its title value
    String categoryID = firstElement.getAttributeValue(kID);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(categoryID);
    ruleSetElement.addContent(valueElement);
    // Set the parameters
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(categoryID);
    ruleSetElement.addContent(valueElement);
    // Set the parameters
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kCategoryParamName);
    valueElement.addContent(categoryID);
    ruleSetElement.addContent(valueElement);
    // Set the instance name from the text elements of the first child
    valueElement = (Element) firstElement.getChildren().get(0);
    String ruleNameValue = getRuleNameValue(valueElement, defaultLocale);
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    ruleSetElement.addContent(valueElement);

    // Now create the root elements for each of the group and
    // SubRuleSetLink members of the ruleset
    Iterator<Element> rgIter = firstElement.getChildren().iterator();

    while (rgIter.hasNext()) {

      tempElement = rgIter.next();
      String nodeType = tempElement.getQualifiedName();

      // Only group and link children are shown under the root. Other element types, including the
      // label element, are skipped.
      if (nodeType.equals("RuleGroup")) {
        ruleGroupElement = createRuleGroupNodes(nodeType, tempElement,
          defaultLocale);
        ruleSetElement.addContent(ruleGroupElement);
      } else if (nodeType.equals("RuleListGroup")) {

        ruleListGroupElement = createRuleGroupNodes(nodeType, tempElement,
          defaultLocale);
        ruleSetElement.addContent(ruleListGroupElement);
      } else if (nodeType.equals("ObjectiveGroup")) {

        objectiveGroupElement = createObjectiveGroupNodes(nodeType, tempElement,
          defaultLocale);
        ruleSetElement.addContent(objectiveGroupElement);
      } else if (nodeType.equals("ObjectiveListGroup")) {

        objectiveListGroupElement = createObjectiveListGroupNodes(nodeType,
          tempElement, defaultLocale);
        ruleSetElement.addContent(objectiveListGroupElement);
      } else if (nodeType.equals("SubRuleSetLink")) {

        subRuleSetLinkElement = createSubRuleSetLinkNodes(nodeType, tempElement,
          defaultLocale);
        ruleSetElement.addContent(subRuleSetLinkElement);

      } else if (nodeType.equals("DataItemAssignment")) {

        ruleSetElement.addContent(createDataItemAssignmentNodes(tempElement));
      }
    }

    // Add the ruleSetElement to the main, this is now completed
    mainElement.addContent(ruleSetElement);

    return mainElement;

  }

  /**
   * Get the default locale translation of the passed element
   *
   * @param element
   *          The element that will have translations present
   * @param defaultLocale
   *          The default locale.
   *
   * @return The translation matching the default locale
   *
   * @throws AppException
   *           General Exception Signature
   */
  private static String getRuleNameValue(Element element, String defaultLocale)
    throws AppException {

    Element categoryRuleElement, textElement;
    String ruleNameValue = null;

    // The rule name text of the default locale
    final Attribute attribute = XPathHelper.getAttributeByXPath(element,
      "RuleName/Text[@locale='" + defaultLocale + "']/@value");

    if (attribute != null) {
      ruleNameValue = attribute.getValue();
    }

    // If there is no value in the default locale, take the value of the first
    // text element
    if (ruleNameValue == null) {
      // Get the first element
      categoryRuleElement = (Element) element.getChildren().get(0);
      // When there is no default-locale entry, the first child of the label is used. That child is
      // assumed to be a Text element with at least one child.
      textElement = (Element) categoryRuleElement.getChildren().get(0);
      ruleNameValue = textElement.getAttributeValue("value");

    }

    return ruleNameValue;
  }

  /**
   * Creates the rule group element from the RS getTreeViewInformation function.
   * This adds extra node IDs and a title/name value for each node. The element
   * created is returned.
   *
   * @param nodeType
   *          The type code for the rule group node.
   * @param rgElement
   *          The current RuleGroup element
   * @param defaultLocale
   *          The default locale.
   *
   * @return The rule group XML representation
   *
   * @throws AppException
   *           General Exception Signature
   */

  private static Element createRuleGroupNodes(String nodeType,
    Element rgElement, String defaultLocale)
    throws AppException {

    // Create element
    Element ruleGroupElement = new Element(kNode, kNamespace);
    // Create a new id
    String ruleGroupNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    ruleGroupElement.setAttribute(kID, ruleGroupNodeID);
    ruleGroupElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    String ruleGroupID;
    Element tempElement;
    Element valueElement;
    Iterator<Element> iter;

    // Set its title value
    Element labelElement = (Element) rgElement.getChildren().get(0); // Label
    String ruleNameValue = getRuleNameValue(labelElement, defaultLocale);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    ruleGroupElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    ruleGroupID = rgElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(ruleGroupID);
    ruleGroupElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    ruleGroupElement.addContent(valueElement);

    iter = rgElement.getChildren().iterator();

    tempElement = new Element(kNode, kNamespace);
    String itNodeType = null;

    // Add the child nodes of this rule group

    while (iter.hasNext()) {
      tempElement = iter.next();
      itNodeType = tempElement.getQualifiedName();

      if (itNodeType.equals("RuleGroup")) {
        // It's an RG
        Element ruleGroupElementNested = createRuleGroupNodes(itNodeType,
          tempElement, defaultLocale);
        ruleGroupElement.addContent(ruleGroupElementNested);

      } else if (itNodeType.equals("RuleListGroup")) {
        // It's a RLG
        Element ruleListGroupElement = createRuleListGroupNodes(itNodeType,
          tempElement, defaultLocale);
        ruleGroupElement.addContent(ruleListGroupElement);
      } else if (itNodeType.equals("SubRuleSetLink")) {
        // It's a sub rule set link
        Element subruleSetLinkElement = createSubRuleSetLinkNodes(itNodeType,
          tempElement, defaultLocale);
        ruleGroupElement.addContent(subruleSetLinkElement);
      } else if (itNodeType.equals("Rule")) {
        // It's a rule
        Element ruleElement = createRuleNodes(itNodeType, tempElement,
          defaultLocale);
        ruleGroupElement.addContent(ruleElement);
      } else if (itNodeType.equals("DataItemAssignment")) {
        ruleGroupElement.addContent(createDataItemAssignmentNodes(tempElement));
      }
    }

    return ruleGroupElement;
  }

  /**
   * Creates the rule list group element from the RS getTreeViewInformation
   * function. This adds extra node IDs and a title/name value for each node. The
   * element created is returned.
   *
   * @param nodeType
   *          The type code for the rule group node.
   * @param rlgElement
   *          The current RLG element
   * @param defaultLocale
   *          The default locale.
   * @return The current list group xml instance
   * @throws AppException
   *           General Exception Signature
   */
  private static Element createRuleListGroupNodes(String nodeType,
    Element rlgElement, String defaultLocale)
    throws AppException {

    // Create element
    Element ruleListGroupElement = new Element(kNode, kNamespace);
    // Create a new id
    String ruleListGroupNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    ruleListGroupElement.setAttribute(kID, ruleListGroupNodeID);
    ruleListGroupElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    String ruleListGroupID;
    Element tempElement;
    Element valueElement;
    Iterator<Element> iter;

    // Set its title value
    Element labelElement = (Element) rlgElement.getChildren().get(0); // Label
    String ruleNameValue = getRuleNameValue(labelElement, defaultLocale);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    ruleListGroupElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    ruleListGroupID = rlgElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(ruleListGroupID);
    ruleListGroupElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    ruleListGroupElement.addContent(valueElement);

    iter = rlgElement.getChildren().iterator();

    tempElement = new Element(kNode, kNamespace);
    String itNodeType = null;

    // Add the child nodes of this rule list group

    while (iter.hasNext()) {
      tempElement = iter.next();
      itNodeType = tempElement.getQualifiedName();
      if (itNodeType.equals("RuleGroup")) {
        // It's an RG
        Element ruleGroupElement = createRuleGroupNodes(itNodeType,
          tempElement, defaultLocale);
        ruleListGroupElement.addContent(ruleGroupElement);

      } else if (itNodeType.equals("RuleListGroup")) {
        // It's a RLG
        Element ruleListGroupElementNested = createRuleListGroupNodes(
          itNodeType, tempElement, defaultLocale);
        ruleListGroupElement.addContent(ruleListGroupElementNested);
      } else if (itNodeType.equals("SubRuleSetLink")) {
        // It's a sub rule set link
        Element subruleSetLinkElement = createSubRuleSetLinkNodes(itNodeType,
          tempElement, defaultLocale);
        ruleListGroupElement.addContent(subruleSetLinkElement);
      } else if (itNodeType.equals("Rule")) {
        // It's a rule
        Element ruleElement = createRuleNodes(itNodeType, tempElement,
          defaultLocale);
        ruleListGroupElement.addContent(ruleElement);
      } else if (itNodeType.equals("DataItemAssignment")) {
        ruleListGroupElement.addContent(createDataItemAssignmentNodes(
          tempElement));
      }
    }

    return ruleListGroupElement;

  }

  /**
   * Creates the objective list group element from the RS getTreeViewInformation
   * function. This adds extra node IDs and a title/name value for each node. The
   * element created is returned.
   *
   * @param nodeType
   *          The type code for the rule group node.
   * @param olgElement
   *          The objective list group XML element
   * @param defaultLocale
   *          The default locale.
   *
   * @return The objective list group
   *
   * @throws AppException
   *           General Exception Signature
   */
  private static Element createObjectiveListGroupNodes(String nodeType,
    Element olgElement, String defaultLocale)
    throws AppException {

    // Create element
    Element objectiveListGroupElement = new Element(kNode, kNamespace);
    // Create a new id
    String ruleGroupNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    objectiveListGroupElement.setAttribute(kID, ruleGroupNodeID);
    objectiveListGroupElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    String objectiveListGroupID;
    Element tempElement;
    Element valueElement;
    Iterator<Element> iter;

    // Set its title value
    Element labelElement = (Element) olgElement.getChildren().get(0); // Label
    // elements
    String ruleNameValue = getRuleNameValue(labelElement, defaultLocale);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    objectiveListGroupElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    objectiveListGroupID = olgElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(objectiveListGroupID);
    objectiveListGroupElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    objectiveListGroupElement.addContent(valueElement);

    iter = olgElement.getChildren().iterator();

    String itNodeType;

    while (iter.hasNext()) {
      itNodeType = null;
      tempElement = iter.next();
      itNodeType = tempElement.getQualifiedName();

      if (itNodeType.equals("RuleGroup")) {
        // Create a new rule group element

        Element ruleGroupElement = createRuleGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveListGroupElement.addContent(ruleGroupElement);
      } else if (itNodeType.equals("RuleListGroup")) {

        Element ruleListGroupElement = createRuleListGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveListGroupElement.addContent(ruleListGroupElement);
      } else if (itNodeType.equals("ObjectiveGroup")) {
        // Create a new objective group element

        Element objectiveGroupElement = createObjectiveGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveListGroupElement.addContent(objectiveGroupElement);
      } else if (itNodeType.equals("ObjectiveListGroup")) {

        Element objectiveListGroupElementNested = createObjectiveListGroupNodes(
          itNodeType, tempElement, defaultLocale);
        objectiveListGroupElement.addContent(objectiveListGroupElementNested);
      } else if (itNodeType.equals("Objective")) {
        Element objectiveElement = createObjectiveNodes(itNodeType, tempElement,
          defaultLocale);
        objectiveListGroupElement.addContent(objectiveElement);
      } else if (itNodeType.equals("SubRuleSetLink")) {
        // It's a sub rule set link
        Element subRuleSetLinkElement = createSubRuleSetLinkNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveListGroupElement.addContent(subRuleSetLinkElement);
      }

    }

    return objectiveListGroupElement;

  }

  /**
   * Creates the objective group element from the RS getTreeViewInformation.
   * This adds extra node IDs and a title/name value for each node. The element
   * created is returned.
   *
   * @param nodeType
   *          The type code for the objective group node.
   * @param ogElement
   *          The objective group element
   * @param defaultLocale
   *          The default locale.
   *
   * @return The objective group element
   *
   * @throws AppException
   *           General Exception Signature
   */

  private static Element createObjectiveGroupNodes(String nodeType,
    Element ogElement, String defaultLocale)
    throws AppException {

    // Create element
    Element objectiveGroupElement = new Element(kNode, kNamespace);
    // Create a new id
    String ruleGroupNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    objectiveGroupElement.setAttribute(kID, ruleGroupNodeID);
    objectiveGroupElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    String objectiveGroupID;
    Element tempElement;
    Element valueElement;
    Iterator<Element> iter;

    // Set its title value
    Element labelElement = (Element) ogElement.getChildren().get(0); // Label
    // elements
    String ruleNameValue = getRuleNameValue(labelElement, defaultLocale);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    objectiveGroupElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    objectiveGroupID = ogElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(objectiveGroupID);
    objectiveGroupElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    objectiveGroupElement.addContent(valueElement);

    iter = ogElement.getChildren().iterator();

    String itNodeType;

    while (iter.hasNext()) {
      itNodeType = null;
      tempElement = iter.next();
      itNodeType = tempElement.getQualifiedName();

      if (itNodeType.equals("RuleGroup")) {
        // Create a new rule group element
        Element ruleGroupElement = createRuleGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveGroupElement.addContent(ruleGroupElement);
      } else if (itNodeType.equals("RuleListGroup")) {
        Element ruleListGroupElement = createRuleListGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveGroupElement.addContent(ruleListGroupElement);
      } else if (itNodeType.equals("ObjectiveGroup")) {
        Element objectiveGroupElementNested = createObjectiveGroupNodes(
          itNodeType, tempElement, defaultLocale);
        objectiveGroupElement.addContent(objectiveGroupElementNested);
      } else if (itNodeType.equals("ObjectiveListGroup")) {
        Element objectiveListGroupElement = createObjectiveListGroupNodes(
          itNodeType, tempElement, defaultLocale);
        objectiveGroupElement.addContent(objectiveListGroupElement);
      } else if (itNodeType.equals("Objective")) {
        Element objectiveElement = createObjectiveNodes(itNodeType, tempElement,
          defaultLocale);
        objectiveGroupElement.addContent(objectiveElement);
      } else if (itNodeType.equals("SubRuleSetLink")) {
        Element subRuleSetLinkElement = createSubRuleSetLinkNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveGroupElement.addContent(subRuleSetLinkElement);
      }

    }

    return objectiveGroupElement;

  }

  /**
   * Creates the rule element from the RS getTreeViewInformation function. This
   * adds extra node IDs and a title/name value for each node. The element
   * created is returned.
   *
   * @param nodeType
   *          The type code for the rule  node.
   * @param rElement
   *          The current rule element
   * @param defaultLocale
   *          The default locale.
   *
   * @return The rule element
   *
   * @throws AppException
   *           General Exception Signature
   */

  private static Element createRuleNodes(String nodeType, Element rElement,
    String defaultLocale)
    throws AppException {

    // Create element
    Element ruleElement = new Element(kNode, kNamespace);
    // Create a new id
    String ruleNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    ruleElement.setAttribute(kID, ruleNodeID);
    ruleElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    String ruleID;
    Element tempElement;
    Element valueElement;
    Iterator<Element> iter;

    // Set its title value
    Element labelElement = (Element) rElement.getChildren().get(0); // Label
    // elements
    String ruleNameValue = getRuleNameValue(labelElement, defaultLocale);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    ruleElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    ruleID = rElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(ruleID);
    ruleElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    ruleElement.addContent(valueElement);

    iter = rElement.getChildren().iterator();

    tempElement = new Element(kNode, kNamespace);
    String itNodeType = null;

    // Add further rules if any exist

    while (iter.hasNext()) {
      tempElement = iter.next();
      itNodeType = tempElement.getQualifiedName();

      // Only nested Rule elements are shown under a rule.
      if (itNodeType.equals("Rule")) {
        Element ruleElementNested = createRuleNodes(itNodeType, tempElement,
          defaultLocale);
        ruleElement.addContent(ruleElementNested);
      }
    }
    return ruleElement;
  }

  /**
   * Creates the objective element from the RS getTreeViewInformation function.
   * This adds extra node IDs and a title/name value for each node. The element
   * created is returned.
   *
   * @param nodeType
   *          The type code for the objective node.
   * @param oElement
   *          The objective element
   * @param defaultLocale
   *          The default locale.
   *
   * @return The objective element
   *
   * @throws AppException
   *           General Exception Signature
   */
  private static Element createObjectiveNodes(String nodeType,
    Element oElement, String defaultLocale)
    throws AppException {

    // Create element
    Element objectiveElement = new Element(kNode, kNamespace);
    // Create a new id
    String objectiveNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    objectiveElement.setAttribute(kID, objectiveNodeID);
    objectiveElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    String objectiveID;
    Element tempElement;
    Element valueElement;
    Iterator<Element> iter;

    // Set its title value
    Element labelElement = (Element) oElement.getChildren().get(0); // Label
    // elements
    String ruleNameValue = getRuleNameValue(labelElement, defaultLocale);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    objectiveElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    objectiveID = oElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(objectiveID);
    objectiveElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    objectiveElement.addContent(valueElement);

    iter = oElement.getChildren().iterator();

    String itNodeType;

    // Only rule groups and rule list groups are added below an objective

    while (iter.hasNext()) {
      tempElement = iter.next();
      itNodeType = tempElement.getQualifiedName();

      // Only rule groups and rule list groups are shown under an objective.
      if (itNodeType.equals("RuleGroup")) {
        // Create a new RG element

        Element ruleGroupElement = createRuleGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveElement.addContent(ruleGroupElement);
      } else if (itNodeType.equals("RuleListGroup")) {

        Element ruleListGroupElement = createRuleListGroupNodes(itNodeType,
          tempElement, defaultLocale);
        objectiveElement.addContent(ruleListGroupElement);
      }
    }

    return objectiveElement;

  }

  /**
   * Creates the sub rule set link element from the RS getTreeViewInformation.
   * This adds extra node IDs and a title/name value for each node. The element
   * created is returned.
   *
   * @param nodeType
   *          The type code for the sub rule set link node.
   * @param srslElement
   *          The sub rule set link element
   * @param defaultLocale
   *          The default locale.
   *
   * @return The sub rule set link element
   *
   * @throws AppException
   *           General Exception Signature
   */
  private static Element createSubRuleSetLinkNodes(String nodeType,
    Element srslElement, String defaultLocale)
    throws AppException {

    String subRuleSetLinkID;
    Element valueElement;

    // Create element
    Element subRuleSetLinkElement = new Element(kNode, kNamespace);
    // Create a new id
    String subRuleSetLinkNodeID = kIDPrefix + UniqueID.nextUniqueID("RSTREEID");
    subRuleSetLinkElement.setAttribute(kID, subRuleSetLinkNodeID);
    subRuleSetLinkElement.setAttribute(kType, RuleSet.translateArray(nodeType,
      kNodeElementNames, kNodeElementTypes));

    // Set its title value to be the value of the name attribute
    String ruleNameValue = srslElement.getAttributeValue(kName);
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(ruleNameValue);
    subRuleSetLinkElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    subRuleSetLinkID = srslElement.getAttributeValue(kID);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(subRuleSetLinkID);
    subRuleSetLinkElement.addContent(valueElement);
    // Set the rule name
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kRuleName);
    valueElement.addContent(ruleNameValue);
    subRuleSetLinkElement.addContent(valueElement);

    return subRuleSetLinkElement;

  }

  /**
   * Creates the data item assignment element from the RS getTreeViewInformation,
   * titled by the data item it assigns. The element created is returned.
   *
   * @param daiElement
   *          The data item assignment element
   *
   * @return The data item assignment element
   */
  private static Element createDataItemAssignmentNodes(
    final Element daiElement) {

    Element valueElement;

    Element assignmentElement = new Element(kNode, kNamespace);
    assignmentElement.setAttribute(kID, kIDPrefix
      + UniqueID.nextUniqueID("RSTREEID"));
    assignmentElement.setAttribute(kType, kDataItemAssignmentType);

    // Set its title value to be the data item assigned
    valueElement = new Element(kTitle, kNamespace);
    valueElement.addContent(daiElement.getAttributeValue("dataitem"));
    assignmentElement.addContent(valueElement);
    // Set the ID
    valueElement = new Element(kParamValue, kNamespace);
    valueElement.setAttribute(kName, kID);
    valueElement.addContent(daiElement.getAttributeValue(kID));
    assignmentElement.addContent(valueElement);

    return assignmentElement;
  }

}
