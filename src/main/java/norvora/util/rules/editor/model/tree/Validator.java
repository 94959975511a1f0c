package norvora.util.rules.editor.model.tree;

import antlr.collections.AST;

import norvora.util.common.util.deprecation.DeprecationDetails;
import norvora.util.common.util.deprecation.DeprecationException;
import norvora.util.common.util.deprecation.DeprecationUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.message.CatEntry;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.RDOPool;
import norvora.util.rules.RULES;
import norvora.util.rules.RuleSetAccessFactory;
import norvora.util.rules.RulesContext;
import norvora.util.rules.RulesObjectFactory;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.model.ValidationInformation;
import norvora.util.rules.grammar.ExpressionParser;
import norvora.util.rules.grammar.Main;
import norvora.util.rules.grammar.RulesASTTraverser;
import norvora.util.rules.rdo.IRdoAccessor;
import norvora.util.transaction.TransactionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class Validator {

  /**
   * Source of the RDO configuration information used in validation.
   */
  private static IRdoAccessor stRdoAccessor;

  /**
   * List of RDO names from the model.
   */
  private static List<String> stModelRdoNames;

  /**
   * List of RDO's from the model.
   */
  private static List<ItemGroup> stModelRdos;

  /**
   * List of the rule sets which were validated already. This is used in
   * validate duplicate IDs across sub rule sets.
   */
  private static List<String> stValidatedRuleSets;

  /**
   * Rule sets for which validation of structure is done
   */
  private static List<String> stValidatedStructure;

  /**
   * Hashmap of the rule set IDs and the corresponding RulesContext object.
   */
  private static Map<String, RulesContext> stContextMap;

  /**
   * Hashmap of the rule set IDs and their documents, for rule sets that are
   * not local sub rule sets.
   */
  private static HashMap<String, Document> stDocumentsMap;

  /**
   * Hashmap of the sub rule set IDs and their documents, where the sub rule
   * set is local.
   */
  private static HashMap<String, Document> stLocalSubRulesetMap;

  /**
   * List of data access RDO names.
   */
  private static List<String> stGlobalCtxRDOs;

  /**
   * Hashmap of the rule set base URI and qualifier, and the list of data
   * access elements for them.
   */
  private static HashMap<String, List<?>> stDataAccessList;

  /**
   * A Map of the data item names for each data access name.
   */
  private static Map<String, List<String>> stDataItemsMap;

  /**
   * Hashmap of the rule set base URI and qualifier, and the list of data
   * access names for them.
   */
  private static HashMap<String, List<String>> stRDOList;

  /**
   * List of the validation information objects when the validation error occurs.
   */
  private static List<ValidationInformation> stValidationErrors;

  /**
   * List of the validation information objects for the deprecation warnings
   * that occur.
   */
  private static List<ValidationInformation> stDeprecationWarnings;

  /**
   * Object to capture the validation information details.
   */
  private static ValidationInformationDetails stValidationDtls;

  /**
   * If the root ruleset is an sub ruleset then it is true;
   */
  private static boolean stStartedWithSubRuleset;

  /**
   * This is a private constructor for the Validator
   */
  private Validator() {

  }

  public static void validateExpression(Expressible expressibleObj,
    Document ruleSetDocument) throws AppException {

    if (expressibleObj == null) {

      return;
    }

    parseExpression(expressibleObj.generateExpression(),
      ValidatorUtils.getRulesContext(getRDOs(ruleSetDocument)), true, false);

  }

  private static boolean exclude(boolean isLocal) {

    // Errors from non-local content are suppressed only when validation started at a sub rule set,
    // because global RDOs of the enclosing rule set are not known in that case.
    return stStartedWithSubRuleset && !isLocal;

  }

  public static void validateAssignmentExpression(
    Expressible expressibleObj, Document ruleSetDocument) throws AppException {

    if (expressibleObj == null) {

      return;
    }

    parseExpression(expressibleObj.generateExpression(),
      ValidatorUtils.getRulesContext(getRDOs(ruleSetDocument)), true, true);

  }

  /**
   * This method sets the RDO configuration information source for the validation
   * process
   *
   * @param rdoAccessor
   */
  public static void setRDOAccessor(IRdoAccessor rdoAccessor) {

    stRdoAccessor = rdoAccessor;

  }

  /**
   * This method validates the rule set document.
   *
   * @param ruleSetID rule set ID
   * @return validation information details.
   * @throws AppException
   */
  public static ValidationInformationDetails validateRuleSet(String ruleSetID)
    throws AppException, InformationalException {

    Document doc = loadRuleSetDocument(ruleSetID);

    validate(ruleSetID, doc);

    return stValidationDtls;
  }

  /**
   * Validates the given rule/sub rule set.
   *
   * @param ruleSetDocument rule set document
   * @return validation information details.
   * @throws AppException
   */
  public static ValidationInformationDetails validateRuleSet(
    Document ruleSetDocument) throws AppException, InformationalException {

    String ruleSetID = RuleSet.getRuleSetID(ruleSetDocument);
    validate(ruleSetID, ruleSetDocument);

    return stValidationDtls;
  }

  /**
   * This method will build the map of the sub rule set links and the document
   * that they belong to.
   *
   * @param subRuleSetLinks
   * @throws AppException
   * @throws InformationalException
   */
  private static void buildDocMap(List<?> subRuleSetLinks)
    throws AppException, InformationalException {

    for (int i = 0; i < subRuleSetLinks.size(); i++) {
      Element subRuleSetLinkElement = (Element) subRuleSetLinks.get(i);

      String subRuleSetID =
        subRuleSetLinkElement.getAttributeValue("subrulesetid");

      // A sub rule set already in either map is skipped; this check stops the recursion from
      // repeating on cyclic or shared links.
      if (!(stDocumentsMap.containsKey(subRuleSetID) || stLocalSubRulesetMap
        .containsKey(subRuleSetID))) {

        Document subRuleSetDocument = createSubRuleSetDocument(subRuleSetID);

        // A document that could not be loaded (null) is kept in neither map; its links are
        // reported by the rule id check.
        if ((subRuleSetDocument != null)
          && ValidatorUtils.isSubRuleSetLocal(subRuleSetDocument)) {
          stLocalSubRulesetMap.put(subRuleSetID, subRuleSetDocument);
        } else if (subRuleSetDocument != null) {
          stDocumentsMap.put(subRuleSetID, subRuleSetDocument);
        }

        if (subRuleSetDocument != null) {
          // Recursion is depth first; the two map lookups above keep it finite when links repeat.
          buildDocMap(ValidatorUtils.getSubRuleSetsLinks(subRuleSetDocument));
        }
      }
    }
  }

  /**
   * Initializes the validator object.
   */
  private static void init() {

    stValidatedRuleSets = new ArrayList<String>();
    stRDOList = new HashMap<String, List<String>>();
    stDataAccessList = new HashMap<String, List<?>>();
    stDataItemsMap = new HashMap<String, List<String>>();
    stValidatedStructure = new ArrayList<String>();
    stDocumentsMap = new HashMap<String, Document>();
    stLocalSubRulesetMap = new HashMap<String, Document>();
    stGlobalCtxRDOs = new ArrayList<String>();
    stContextMap = new HashMap<String, RulesContext>();
    stValidationErrors = new ArrayList<ValidationInformation>();
    stDeprecationWarnings = new ArrayList<ValidationInformation>();
    stValidationDtls = new ValidationInformationDetails();
  }

  /**
   * Releases the state collected during a validation run.
   */
  private static void clear() {

    // stValidationErrors and stValidationDtls are not reset here; they stay reachable through the
    // returned details.
    stValidatedRuleSets = null;
    stRDOList = null;
    stDataAccessList = null;
    stDataItemsMap = null;
    stValidatedStructure = null;
    stDocumentsMap = null;
    stLocalSubRulesetMap = null;
    stGlobalCtxRDOs = null;
    stContextMap = null;
    stDeprecationWarnings = null;
  }

  /**
   * Validates the given rule set with the rule set id
   *
   * @param ruleSetID rule set ID
   * @param ruleSetDocument rule set document
   */
  private static void validate(String ruleSetID, Document ruleSetDocument)
    throws AppException, InformationalException {

    // init must run first because every validation step writes into the static collections; the
    // class keeps its state in statics, so concurrent validations would overwrite each other.
    init();

    stStartedWithSubRuleset = ValidatorUtils.isSubRuleSet(ruleSetDocument);
    if (stStartedWithSubRuleset
      && ValidatorUtils.isSubRuleSetLocal(ruleSetDocument)) {
      // this is the document for the local subruleset.
      stLocalSubRulesetMap.put(ruleSetID, ruleSetDocument);

      // create context for local RDO's.
      List<String> list = getRDONamesList(ruleSetDocument, null);
      // "Globals" is added so expressions in a local sub rule set can still resolve the Globals
      // object. Because getRDONamesList returns the cached list, this also lands in the cache for
      // this document and null qualifier.
      list.add("Globals");
      addContext(ruleSetID, list);
    } else {
      stDocumentsMap.put(ruleSetID, ruleSetDocument);
    }

    List<?> subRuleSetsLinks =
      ValidatorUtils.getSubRuleSetsLinks(ruleSetDocument);

    // Every linked sub rule set document must be loaded before readRDOs, which collects global RDO
    // names only from documents in stDocumentsMap.
    buildDocMap(subRuleSetsLinks);

    // The global RDO names must exist before the "GlobalCtx" context is built on the next line.
    readRDOs();

    addContext("GlobalCtx", stGlobalCtxRDOs);

    // The returned list is copied into the error list and then cleared.
    addToValidationList(validateUniqueRuleIDs(ruleSetID));

    validateUniqueIDs(ruleSetDocument, ruleSetID);

    // The root is marked local only when it is itself a local sub rule set; for that case a
    // context keyed by its ID was built above.
    validateRuleSetNodes(ruleSetID, ruleSetDocument, new ArrayList<String>(),
      stStartedWithSubRuleset
        && ValidatorUtils.isSubRuleSetLocal(ruleSetDocument));

    // Sub rule sets are walked only when the root links to any, and the collected parent data
    // lives only for this walk.
    if (subRuleSetsLinks.size() > 0) {

      /**
       * The locally collected custom data for the top-level rule set is collected
       * into this collection and discarded after validating the top-level rule
       * set.
       */
      Map<String, Map<String, List<?>>> collectedValidationDataFromParents =
        new HashMap<>();

      collectedValidationDataFromParents.putAll(
        collectValidationDataFromTopLevelRuleSet(ruleSetDocument, ruleSetID));

      validateRuleSetWithSubRuleSetsInChildDirection(subRuleSetsLinks,
        collectedValidationDataFromParents, null);
    }

    populateValidationInformationDetails();

    // clear() keeps stValidationErrors and stValidationDtls, so the details returned by the caller
    // still hold this run's errors; the next init replaces them.
    clear();

  }

  /**
   * Copies the collected errors and warnings into the validation details.
   */
  private static void populateValidationInformationDetails() {

    stValidationDtls.setValidationErrors(stValidationErrors);
    stValidationDtls.setValidationWarnings(stDeprecationWarnings);
  }

  /**
   * @param ruleSetID
   * @param ruleSetDocument
   * @param parentRuleSetListRDOs
   * @param isLocal
   * @throws AppException
   */
  private static void validateRuleSetNodes(String ruleSetID,
    Document ruleSetDocument, List<String> parentRuleSetListRDOs,
    boolean isLocal) throws AppException {

    // Each rule set's structure is checked once per run, even when several parents link to it.
    if (stValidatedStructure.contains(ruleSetID)) {

      return;
    }

    validateTopLevelGroups(ruleSetDocument, ruleSetID, stValidationErrors);

    validateRDOForListGroup(ruleSetDocument, ruleSetID, isLocal);

    validateObjectiveTag(ruleSetDocument, ruleSetID);

    validateDataItemConditionsAndFunctionConjunctions(ruleSetDocument,
      ruleSetID);

    validateExpressibleElements(ruleSetDocument, ruleSetID, isLocal);

    validateRDOForDataAccess(ruleSetDocument, ruleSetID, isLocal);

    validateUniqueRuleidsAcrossRuleset(ruleSetDocument, ruleSetID);

    validateNestedListRDONames(ruleSetDocument, ruleSetID,
      parentRuleSetListRDOs);

    validateListRDOOutOfScope(ruleSetDocument, ruleSetID, parentRuleSetListRDOs,
      isLocal);

    validateResultText(ruleSetDocument, ruleSetID);

    // The ID is marked only after all checks finish, so an exception partway through leaves it
    // unmarked.
    stValidatedStructure.add(ruleSetID);

  }

  /**
   * @param ruleSetDocument
   * @param ruleSetID
   * @return
   * @throws AppException
   */
  private static Map<String, Map<String, List<?>>>
    collectValidationDataFromTopLevelRuleSet(Document ruleSetDocument,
      String ruleSetID) throws AppException {

    Map<String, Map<String, List<?>>> collectedValidationData =
      new HashMap<>();

    /**
     * For pushing down rule IDs
     */
    Map<String, List<?>> elementsWithRuleIDForRuleSet = new HashMap<>();

    List<?> elementsWithRuleID = getElementsWithRuleId(ruleSetDocument);
    elementsWithRuleIDForRuleSet.put(ruleSetID, elementsWithRuleID);

    collectedValidationData.put("RuleID", elementsWithRuleIDForRuleSet);

    /**
     * For pushing down IDs
     */
    Map<String, List<?>> elementsWithIDForRuleSet = new HashMap<>();

    List<?> elementsWithID = getElementsWithIdAttribute(ruleSetDocument);
    elementsWithIDForRuleSet.put(ruleSetID, elementsWithID);
    collectedValidationData.put("ID", elementsWithIDForRuleSet);

    /**
     * For pushing down the list rdo's
     */
    Map<String, List<?>> listGroupsElementsForRuleSet = new HashMap<>();

    List<?> listGroupElements =
      ValidatorUtils.getListGroupsElements(ruleSetDocument);
    listGroupsElementsForRuleSet.put(ruleSetID, listGroupElements);
    collectedValidationData.put("ListRDO", listGroupsElementsForRuleSet);

    return collectedValidationData;

  }

  /**
   * This recursive method validates the sub rule set nodes that land into this
   * parent rule set chain.
   *
   * @param subRuleSetsLinks
   * @param collectedValidationDataFromParents
   * @param parentListRDOs
   * @throws AppException
   * @throws InformationalException
   */
  private static void validateRuleSetWithSubRuleSetsInChildDirection(
    List<?> subRuleSetsLinks,
    Map<String, Map<String, List<?>>> collectedValidationDataFromParents,
    List<String> parentListRDOs)
    throws AppException, InformationalException {

    Iterator<?> subRuleSetsLinksIterator = subRuleSetsLinks.iterator();

    // Only the "RuleID" entry is passed down for the cross rule set rule ID check; the "ID" and
    // "ListRDO" entries are collected but not read here.
    Map<String, List<?>> parentRuleSetsRuleIDs = null;
    if (collectedValidationDataFromParents != null) {
      parentRuleSetsRuleIDs =
        collectedValidationDataFromParents.get("RuleID");
    }

    Document parentDoc = null;
    while (subRuleSetsLinksIterator.hasNext()) {
      Element subRuleSetLinkElement =
        (Element) subRuleSetsLinksIterator.next();
      // All links in one list come from the same document, so the first link's document serves as
      // the parent for each.
      if (parentDoc == null) {
        parentDoc = subRuleSetLinkElement.getDocument();
      }
      validateSubRuleSet(collectedValidationDataFromParents, parentListRDOs,
        parentRuleSetsRuleIDs, parentDoc, subRuleSetLinkElement);
    }
  }

  /**
   * @param collectedValidationDataFromParents
   * @param parentListRDOs
   * @param parentRuleSetsRuleIDs
   * @param parentDoc
   * @param subRuleSetLinkElement
   * @throws AppException
   * @throws InformationalException
   */
  private static void validateSubRuleSet(
    Map<String, Map<String, List<?>>> collectedValidationDataFromParents,
    List<String> parentListRDOs, Map<String, List<?>> parentRuleSetsRuleIDs,
    Document parentDoc, Element subRuleSetLinkElement)
    throws AppException, InformationalException {

    String subRuleSetID =
      subRuleSetLinkElement.getAttributeValue("subrulesetid");

    boolean isSubRuleSetLocal = false;

    // The global map is checked first, so a sub rule set is treated as local only when it is
    // absent there.
    Document subRuleSetDocument = stDocumentsMap.get(subRuleSetID);
    if (subRuleSetDocument == null) {
      subRuleSetDocument = stLocalSubRulesetMap.get(subRuleSetID);
      isSubRuleSetLocal = subRuleSetDocument != null;
    }

    // if document is null then it would have got already error in code.
    if (subRuleSetDocument == null) {

      return;
    }

    // keep the list rdo's of
    // parent here (which are accessible after the structural traversal).
    List<String> accessibleListRDOs = null;

    // here check for the existence of the data objects in the top rule set.
    if (isSubRuleSetLocal) {

      // A local sub rule set inherits no list RDOs from its parents, only those of its own
      // enclosing list groups.
      accessibleListRDOs = new ArrayList<String>();

      List<String> inputRDONames =
        getRDONamesList(subRuleSetDocument, "input");

      List<String> outputRDONames =
        getRDONamesList(subRuleSetDocument, "output");

      // Every input and output RDO of a local sub rule set must be declared by its parent, either
      // in the parent's local data access or in the global set.
      checkDeclaredRDOs(parentDoc, inputRDONames, outputRDONames, subRuleSetID);

      // create context for local RDO's.
      List<String> list = getRDONamesList(subRuleSetDocument, null);
      // Same as for the root: "Globals" is added to the cached name list before the local context
      // is built.
      list.add("Globals");
      addContext(subRuleSetID, list);

    } else {

      // for global ruleset move all the parent list rdo's down to that.
      accessibleListRDOs =
        ValidatorUtils.getParentListGroupsNames(subRuleSetLinkElement);
      if (parentListRDOs != null) {
        accessibleListRDOs.addAll(parentListRDOs);
      }

    }

    validateRuleSetNodes(subRuleSetID, subRuleSetDocument, accessibleListRDOs,
      isSubRuleSetLocal);

    // A fresh map is used when there is no parent data; otherwise the shared map grows as each sub
    // rule set adds its own rule IDs.
    validateIDAndRuleIDs(parentRuleSetsRuleIDs == null ? new HashMap<>()
      : parentRuleSetsRuleIDs, subRuleSetID, subRuleSetDocument);

    List<?> nestedSubRuleSetLinks =
      ValidatorUtils.getSubRuleSetsLinks(subRuleSetDocument);
    if (nestedSubRuleSetLinks.size() > 0) {

      /**
       * The sub rule set data that needs accessibility validation across sub rule
       * sets.
       */
      validateRuleSetWithSubRuleSetsInChildDirection(nestedSubRuleSetLinks,
        collectedValidationDataFromParents, accessibleListRDOs);
    }
  }

  /**
   * @param parentRuleSetsRuleIDs
   * @param subRuleSetID
   * @param subRuleSetDocument
   * @throws AppException
   */
  private static void validateIDAndRuleIDs(
    Map<String, List<?>> parentRuleSetsRuleIDs, String subRuleSetID,
    Document subRuleSetDocument) throws AppException {

    // Rule IDs of the sub rule set are compared with those of every rule set already recorded
    // along this walk.
    List<?> subRuleSetRuleIDs = getElementsWithRuleId(subRuleSetDocument);

    Iterator<Map.Entry<String, List<?>>> it =
      parentRuleSetsRuleIDs.entrySet().iterator();

    while (it.hasNext()) {

      Map.Entry<String, List<?>> entry = it.next();
      String ruleSetID = entry.getKey();
      List<?> elementsWithRuleID = entry.getValue();

      validateRuleIDsAndIDsForSubRuleSet(subRuleSetID, subRuleSetRuleIDs,
        ruleSetID, elementsWithRuleID, "ruleid",
        RULES.ID_EDITOR_NESTED_SUBRULESET_RULEID_EXISTS);
    }

    // The sub rule set's rule IDs are added after its checks, so later sub rule sets, siblings as
    // well as nested ones, are compared with it too.
    parentRuleSetsRuleIDs.put(subRuleSetID, subRuleSetRuleIDs);

    // now validate IDs
    validateUniqueIDs(subRuleSetDocument, subRuleSetID);
  }

  /**
   * @param parentDoc
   * @param inputRDONames
   * @param outputRDONames
   * @param subRuleSetId
   * @throws AppException
   */
  private static void checkDeclaredRDOs(Document parentDoc,
    List<String> inputRDONames, List<String> outputRDONames, String subRuleSetId)
    throws AppException {

    String ruleSetID = ValidatorUtils.getID(parentDoc);

    // A local parent can offer only its own declared RDOs; a global parent offers every RDO in the
    // global context.
    if (ValidatorUtils.isSubRuleSet(parentDoc)
      && ValidatorUtils.isSubRuleSetLocal(parentDoc)) {

      // now check if local RDO names are part of the parent or not
      checkParentRDOs(inputRDONames, outputRDONames,
        getRDONamesList(parentDoc, null), ruleSetID, subRuleSetId);

    } else {

      // now check if global RDO names are part of the parent or not
      checkParentRDOs(inputRDONames, outputRDONames, stGlobalCtxRDOs,
        ruleSetID, subRuleSetId);

    }
  }

  /**
   * @param inputRDONames
   * @param outputRDONames
   * @param parentRuleSetRDOs
   * @param ruleSetId
   * @param subRuleSetId
   */
  private static void checkParentRDOs(List<String> inputRDONames,
    List<String> outputRDONames, Collection<String> parentRuleSetRDOs,
    String ruleSetId, String subRuleSetId) {

    for (String rdo : inputRDONames) {
      if (!parentRuleSetRDOs.contains(rdo)) {

        LocalisableString localisableString =
          new LocalisableString(RULES.ID_INPUT_RDO_NOT_DEFINED);
        localisableString.arg(rdo);
        localisableString.arg(subRuleSetId);
        localisableString.arg(ruleSetId);

        // Node ID 0 marks a problem that belongs to the sub rule set link as a whole, not to one
        // node.
        stValidationErrors.add(new ValidationInformation(subRuleSetId, 0,
          "SRS", rdo, getLocalizedValidationMessage(localisableString)));
      }

    }

    for (String rdo : outputRDONames) {
      if (!parentRuleSetRDOs.contains(rdo)) {

        LocalisableString localisableString =
          new LocalisableString(RULES.ID_OUTPUT_RDO_NOT_DEFINED);
        localisableString.arg(rdo);
        localisableString.arg(subRuleSetId);
        localisableString.arg(ruleSetId);

        stValidationErrors.add(new ValidationInformation(subRuleSetId, 0,
          "SRS", rdo, getLocalizedValidationMessage(localisableString)));
      }

    }

  }

  /**
   * Creates the document from a repository given a sub rule set id.
   *
   * @param subRuleSetID
   * @return sub rule set document
   * @throws AppException
   * @throws InformationalException
   */
  private static Document createSubRuleSetDocument(String subRuleSetID)
    throws AppException, InformationalException {

    return loadRuleSetDocument(subRuleSetID);
  }

  /**
   * This method queries the xml document for all the elements with
   * "id" attributes.
   *
   * @param ruleSetDocument
   * @return collection of elements with id attribute.
   * @throws AppException
   */
  private static List<?> getElementsWithIdAttribute(Document ruleSetDocument)
    throws AppException{

    // Only elements under the four known root types are searched, so id attributes on other
    // top-level children are not checked for uniqueness.
    List<?> elementsWithId = XPathHelper.getElementsByXPath(ruleSetDocument,
      "/RuleSet/Product//*[@id]"
        + "|/RuleSet/SubRuleSet//*[@id]"
        + "|/RuleSet/Assessment//*[@id]"
        + "|/RuleSet/GenericRuleSet//*[@id]");

    return elementsWithId;

  }

  /**
   * Checks if elements in sub rule set which have a matching attribute with the
   * given attribute value for the elements in master rule set. Then the subrule
   * set is considered ambiguous.
   *
   * @param subRuleSetID
   * @param elementsInSubRuleSet
   * @param masterRuleSetName
   * @param elementsInMasterRuleSet
   * @param attributeName
   * @param messageCategory
   */
  private static void validateRuleIDsAndIDsForSubRuleSet(String subRuleSetID,
    List<?> elementsInSubRuleSet, String masterRuleSetName,
    List<?> elementsInMasterRuleSet, String attributeName,
    CatEntry messageCategory) {

    // A rule set is never compared with itself.
    if (subRuleSetID.equals(masterRuleSetName)) {

      return;
    }

    Map<String, Element> elementsWithSameRuleID =
      getElementsWithDuplicateAttributeValue(elementsInMasterRuleSet,
        elementsInSubRuleSet, attributeName);

    Iterator<Map.Entry<String, Element>> it =
      elementsWithSameRuleID.entrySet().iterator();
    while (it.hasNext()) {

      Map.Entry<String, Element> entry = it.next();

      String ruleID = entry.getKey();
      Element element = entry.getValue();

      ValidationInformation validationObj =
        generateValidationObjectForDuplicateValueInRuleSets(subRuleSetID,
          masterRuleSetName, ruleID, element, messageCategory);

      stValidationErrors.add(validationObj);
    }
  }

  /**
   * @param subRuleSetID
   * @param masterRuleSetName
   * @param duplicateValue
   * @param element
   * @param messageCategory
   * @return
   */
  private static ValidationInformation
    generateValidationObjectForDuplicateValueInRuleSets(String subRuleSetID,
      String masterRuleSetName, String duplicateValue, Element element,
      CatEntry messageCategory) {

    LocalisableString localisableString = new LocalisableString(messageCategory);

    localisableString.arg(duplicateValue);
    localisableString.arg(masterRuleSetName);

    String message = getLocalizedValidationMessage(localisableString);

    String elementName = element.getQualifiedName();

    ValidationInformation info = new ValidationInformation(subRuleSetID,
      ValidatorUtils.getNodeID(element), ValidatorUtils
        .obtainNodeTypeCode(element),
      elementName, message);

    return info;
  }

  /**
   * Compares the value of the given attribute of each element in the comparing
   * list with the values of the same attribute in the compared list, and
   * returns the comparing elements for which a duplicate value exists.
   *
   * @param comparedElementsList elements in the master rule set to which all the
   * elements with same attribute value in sub rule set are compared against.
   * @param comparingElementsList elements in the sub rule set, which are compared
   * against all the elements with same attribute value in the master rule set.
   * @param attributeName name of the attribute of elements in comparing
   * elements list.
   * @return map of the duplicate attribute values and the elements from the
   * comparing list that have them.
   */
  private static Map<String, Element> getElementsWithDuplicateAttributeValue(
    List<?> comparedElementsList, List<?> comparingElementsList,
    String attributeName) {

    Iterator<?> comparingListIterator = comparingElementsList.iterator();
    Map<String, Element> elementsWithDuplicateID = new HashMap<>();

    int size = comparedElementsList.size();
    while (comparingListIterator.hasNext()) {

      Element comparingElement =
        (Element) comparingListIterator.next();

      String idOfComparingElement =
        comparingElement.getAttributeValue(attributeName);

      // This is a nested loop over both lists, so the cost grows with the product of their sizes.
      for (int i = 0; i < size; i++) {

        Element comparedElement = (Element) comparedElementsList.get(i);

        String idOfComparedElement =
          comparedElement.getAttributeValue(attributeName);
        // The comparing element must carry the attribute, since getAttributeValue returns null
        // when it is absent. When several compared elements match, the map keeps one entry per
        // value.
        if (idOfComparingElement.equals(idOfComparedElement)) {

          elementsWithDuplicateID.put(idOfComparingElement, comparingElement);
        }
      }
    }
    return elementsWithDuplicateID;
  }

  /**
   * Returns true in case the list of validation results contains validation
   * information objects.
   *
   * @param resultList
   * @return
   */
  private static boolean
    isValidationResultAvailable(List<ValidationInformation> resultList) {

    return resultList != null && !resultList.isEmpty();
  }

  /**
   * @param localisableString
   * @return
   */
  private static String
    getLocalizedValidationMessage(LocalisableString localisableString) {

    String locale = TransactionInfo.getProgramLocale();
    String message;
    // With no program locale the message uses the default locale.
    if (locale != null) {

      message = localisableString.getMessage(locale);
    } else {

      message = localisableString.getMessage();
    }

    return message;
  }

  /**
   * Validates the top level rule group and the top level objective groups
   *
   * @param ruleSetDocument
   * @param ruleSetID
   * @param validationResultList
   * @throws AppException
   */
  private static void validateTopLevelGroups(Document ruleSetDocument,
    String ruleSetID, List<ValidationInformation> validationResultList)
    throws AppException {

    Element rootElement = ruleSetDocument.getRootElement();

    List<?> topLevelRuleGroupsList =
      XPathHelper.getElementsByXPath(rootElement,
        "/RuleSet/*/RuleGroup | /RuleSet/*/RuleListGroup");

    // At most one top-level rule group and one top-level objective group are allowed, counting
    // both plain and list variants together; e.g. a RuleGroup plus a RuleListGroup is two.
    if (topLevelRuleGroupsList.size() > 1) {

      LocalisableString localisableString =
        new LocalisableString(RULES.ID_EDITOR_ROOTLEVEL_ONE_RULEGROUP);
      String message = getLocalizedValidationMessage(localisableString);
      // The node type comes from the root's first child, so the root needs at least one child
      // element here. Two matching groups imply one.
      ValidationInformation info = new ValidationInformation(ruleSetID, 0,
        RuleSet.obtainNodeTypeCode(((Element) rootElement.getChildren()
          .get(0))
          .getQualifiedName()),
        "Rule Group or Rule List Group", message);

      validationResultList.add(info);
    }

    List<?> topLevelObjectiveGroupsList =
      XPathHelper.getElementsByXPath(rootElement,
        "/RuleSet/*/ObjectiveGroup | /RuleSet/*/ObjectiveListGroup");

    if (topLevelObjectiveGroupsList.size() > 1) {

      LocalisableString localisableString =
        new LocalisableString(RULES.ID_EDITOR_ROOTLEVEL_ONE_OBJECTIVEGROUP);
      String message = getLocalizedValidationMessage(localisableString);

      ValidationInformation info = new ValidationInformation(ruleSetID, 0,
        RuleSet.obtainNodeTypeCode(((Element) rootElement.getChildren()
          .get(0))
          .getQualifiedName()),
        "Object Group or Objective List Group", message);

      validationResultList.add(info);
    }

    List<?> topLevelSubRuleSetsList =
      XPathHelper.getElementsByXPath(rootElement, "/RuleSet/SubRuleSet");

    if (topLevelSubRuleSetsList.size() > 1) {

      LocalisableString localisableString =
        new LocalisableString(
          RULES.ID_EDITOR_VALIDATION_ROOTLEVEL_ONE_SUBRULESET);
      String message = getLocalizedValidationMessage(localisableString);

      ValidationInformation info = new ValidationInformation(ruleSetID, 0,
        RuleSet.obtainNodeTypeCode(((Element) rootElement.getChildren()
          .get(0))
          .getQualifiedName()),
        "Sub Rule Set", message);

      validationResultList.add(info);
    }

  }

  /**
   * Validates the backward compatible rule editor Conditions.
   *
   * @param ruleSetDocument
   * @param ruleSetID
   * @throws AppException
   */
  private static void validateDataItemConditionsAndFunctionConjunctions(
    Document ruleSetDocument, String ruleSetID) throws AppException {

    // Generated from Rule Editor - DataItem operator use Constant or
    // DataItem
    List<?> inValidConditions = XPathHelper.getElementsByXPath(
      ruleSetDocument.getRootElement(),
      "//Rule/Condition[not(@function)][not(@dataitemlhs)"
        + "or not(@operation)]"
        + "|//Rule/Condition[@function][@dataitemlhs or @operation]");

    if (inValidConditions.isEmpty()) {

      return;
    }

    Iterator<?> conditionsIterator = inValidConditions.iterator();

    while (conditionsIterator.hasNext()) {

      Element condition = (Element) conditionsIterator.next();

      LocalisableString localisableString =
        new LocalisableString(RULES.ID_EDITOR_VALIDATION_RULE_CONDITION);
      String message = getLocalizedValidationMessage(localisableString);

      ValidationInformation info = new ValidationInformation(ruleSetID,
        ValidatorUtils.getNodeID(condition),
        ValidatorUtils.obtainNodeTypeCode(condition),
        "Rule Condition", message);

      stValidationErrors.add(info);
    }

  }

  /**
   * Checks whether valid rules expression, formula and an expression.
   * Creates an instance of the class to represent each expression which contains
   * the infromation whether an expression is valid or not.
   *
   * @param ruleSetDocument Rule Set document
   * @param ruleSetID rule set ID
   * @param isLocal true in case of local subruleset
   * @throws AppException
   */
  private static void validateExpressibleElements(Document ruleSetDocument,
    String ruleSetID, boolean isLocal)
    throws AppException {

    List<?> ruleList =
      XPathHelper.getElementsByXPath(ruleSetDocument.getRootElement(),
        "//Rule|//ObjectiveTag|//DataItemAssignment|//Objective");

    Iterator<?> iterator = ruleList.iterator();

    // A rule set with its own context (a local sub rule set) uses it; all others fall back to the
    // shared global context.
    RulesContext ctx = stContextMap.get(ruleSetID) == null
      ? stContextMap.get("GlobalCtx")
      : stContextMap.get(ruleSetID);

    while (iterator.hasNext()) {

      Element elementToValidate =
        (Element) iterator.next();

      String expression = null;

      String nodeType = null;
      // Every matched element must have a numeric id attribute, or parseLong throws and stops the
      // validation.
      long nodeID = Long
        .parseLong(elementToValidate.getAttributeValue("id"));
      String displayTitle = "";

      if (elementToValidate.getName().equals("Rule")) {
        nodeType = "R";
        displayTitle = ValidatorUtils.getNodeName(elementToValidate, nodeType);
        expression = RulesObjectFactory.getCondition(elementToValidate);
      } else if (elementToValidate.getName().equals("DataItemAssignment")) {

        nodeType = "DAI";
        displayTitle =
          RuleSet.getDataItemDescription(
            elementToValidate.getAttributeValue("dataitem"));
        // An assignment is checked as the text "dataitem=value", e.g. "Person.age=30".
        expression = elementToValidate.getAttributeValue("dataitem") + "="
          + elementToValidate.getAttributeValue("value");

      } else if (elementToValidate.getName().equals("ObjectiveTag")) {

        nodeType = "OT";
        displayTitle = elementToValidate.getAttributeValue("name");
        String type = elementToValidate.getAttributeValue("type");
        // A missing type counts as RTT3, matching the XPath in validateObjectiveTag.
        if (type == null) {
          type = "RTT3";
        }
        // Only RTT3 and RTT4 tag values are parsed as expressions; other types leave expression
        // null and are skipped.
        if (type.equals("RTT3") || type.equals("RTT4")) {
          expression = elementToValidate.getAttributeValue("value");
        }

      } else {
        if (!elementToValidate.getName().equals("Objective")) {
          continue;
        }
        nodeType = "O";
        displayTitle = ValidatorUtils.getNodeName(elementToValidate, nodeType);
        expression = elementToValidate.getAttributeValue("relatedreference");
        // A blank relatedreference means the objective has no expression.
        if (expression != null && expression.trim().length() == 0) {
          expression = null;
        }

      }

      try {

        validateExpression(expression, ctx, isLocal, ruleSetID, nodeID,
          nodeType, displayTitle,
          elementToValidate.getName().equals("DataItemAssignment"));
      } catch (AppException e) {

        String locale = TransactionInfo.getProgramLocale();

        String message;
        if (locale != null) {
          message = e.getMessage(locale);
        } else {
          message = e.getMessage();
        }

        ValidationInformation info = new ValidationInformation(ruleSetID, nodeID,
          nodeType, displayTitle, message);

        stValidationErrors.add(info);
      }

    }

  }

  /**
   * Validate objective tag type RTT3/RTT4 and RTT1/RTT2/RTT5.
   *
   * @param ruleSetDocument
   * @param ruleSetID
   * @throws AppException
   */
  private static void validateObjectiveTag(Document ruleSetDocument,
    String ruleSetID) throws AppException {

    List<?> objectiveTagElementsForRTT3RTT4 =
      XPathHelper.getElementsByXPath(ruleSetDocument.getRootElement(),
        "//ObjectiveTag[(@type = 'RTT3' or @type = 'RTT4' or not(@type)) "
          + "and (not(@pattern) or @pattern = '')]");

    List<?> objectiveTagsForNonMoneyOrDoubleWithPattern =
      XPathHelper.getElementsByXPath(ruleSetDocument.getRootElement(),
        "//ObjectiveTag[not(@type = 'RTT3' or @type = 'RTT4' or not(@type)) "
          + "and (@pattern)]");

    validateObjectiveTagForMoneyOrDouble(objectiveTagElementsForRTT3RTT4,
      ruleSetID);

    validateObjectiveTagForNonMoneyOrDouble(
      objectiveTagsForNonMoneyOrDoubleWithPattern, ruleSetID);
  }

  /**
   * Validates the values of the results text supplied in the ruleset.
   *
   * @param doc The Rule Set document.
   * @param ruleSetID The rule set ID.
   * @throws AppException
   */
  private static void validateResultText(Document doc, String ruleSetID)
    throws AppException {

    List<?> resultTextElementsWithEmptyValue =
      XPathHelper.getElementsByXPath(doc.getRootElement(),
        "//SuccessText/Text[@value = ''] | //FailureText/Text [@value = '']");

    if (resultTextElementsWithEmptyValue.isEmpty()) {

      return;
    }

    validateResultTextWithEmptyValue(resultTextElementsWithEmptyValue,
      ruleSetID);

  }

  /**
   * Constructs ValidationInformation objects and hence performs the validation
   * activity.
   *
   * @param resultTextElementsWithEmptyValue
   * @param ruleSetID
   */
  private static void validateResultTextWithEmptyValue(
    List<?> resultTextElementsWithEmptyValue, String ruleSetID) {

    Iterator<?> resultTextIterator =
      resultTextElementsWithEmptyValue.iterator();

    Element resultTextElement;
    Element parentElement;
    while (resultTextIterator.hasNext()) {

      resultTextElement =
        (Element) resultTextIterator.next();

      // Text sits three levels below the node that owns the success or failure text, and that node
      // is the one reported.
      parentElement = resultTextElement.getParentElement().getParentElement()
        .getParentElement();

      LocalisableString localisableString =
        new LocalisableString(
          RULES.ID_EDITOR_VALIDATION_RESULTTEXT_EMPTY_VALUE);

      localisableString.arg(parentElement.getName());

      ValidationInformation info = new ValidationInformation(ruleSetID,
        ValidatorUtils.getNodeID(parentElement),
        ValidatorUtils.obtainNodeTypeCode(parentElement),
        parentElement.getQualifiedName(),
        getLocalizedValidationMessage(localisableString));

      stValidationErrors.add(info);
    }

  }

  /**
   * @param objectiveTagElements
   * @param ruleSetID
   * @param catEntry
   */
  private static void validateObjectiveTagElements(
    List<?> objectiveTagElements, String ruleSetID, CatEntry catEntry) {

    Iterator<?> objectiveTagIterator = objectiveTagElements.iterator();

    while (objectiveTagIterator.hasNext()) {

      Element objectiveTagElement =
        (Element) objectiveTagIterator.next();

      LocalisableString localisableString = new LocalisableString(catEntry);
      localisableString.arg(objectiveTagElement.getName());

      // The tag's id attribute must be numeric or parseLong throws.
      ValidationInformation info = new ValidationInformation(ruleSetID,
        Long.parseLong(objectiveTagElement.getAttributeValue("id")),
        "OT",
        objectiveTagElement.getAttributeValue("name"),
        getLocalizedValidationMessage(localisableString));

      stValidationErrors.add(info);
    }
  }

  /**
   * Adds validation errors for Money or Double type objective tags without
   * pattern.
   *
   * @param objectiveTagElements
   * @param ruleSetID
   */
  private static void validateObjectiveTagForMoneyOrDouble(
    List<?> objectiveTagElements, String ruleSetID) {

    CatEntry catEntryForPattern =
      RULES.ID_EDITOR_VALIDATION_PATTERN_NOT_SPECIFIED;

    validateObjectiveTagElements(objectiveTagElements, ruleSetID,
      catEntryForPattern);

  }

  /**
   * Adds validation errors for non Money or Double type objective tags with
   * patterns.
   *
   * @param objectiveTagElements
   * @param ruleSetID
   */
  private static void validateObjectiveTagForNonMoneyOrDouble(
    List<?> objectiveTagElements, String ruleSetID) {

    CatEntry catEntryForPattern =
      RULES.ID_EDITOR_VALIDATION_PATTERN_SPECIFIED;

    validateObjectiveTagElements(objectiveTagElements, ruleSetID,
      catEntryForPattern);

  }

  /**
   * Validates the elements against a rules expression, populates deprecation
   * warnings.
   *
   * @param expression
   * @param dtls
   * @param isLocal
   * @param ruleSetID
   * @param nodeID
   * @param nodeType
   * @param displayTitle
   * @param isAssignment
   * @throws AppException
   */
  private static void validateExpression(String expression,
    RulesParameters dtls, boolean isLocal, String ruleSetID, long nodeID,
    String nodeType,
    String displayTitle, boolean isAssignment) throws AppException {

    if (expression == null) {
      return;
    }

    RulesASTTraverser traverser =
      parseExpression(expression, dtls, isLocal, isAssignment);

    // Deprecation reporting is on unless the property is explicitly set to false.
    // validateExpression calls this after parseExpression returned normally, so a null traverser
    // can only occur here when exclude suppressed the failure.
    if (traverser != null
      && Configuration.getBooleanProperty("norvora.deprecation.reporting", true)) {
      populateDeprecationWarnings(traverser.getCustomFunctions(), ruleSetID,
        nodeID,
        nodeType, displayTitle);
    }
  }

  /**
   * @param expression
   * @param dtls
   * @param isLocal
   * @param isAssignment
   * @return
   * @throws AppException
   */
  private static RulesASTTraverser parseExpression(String expression,
    RulesParameters dtls, boolean isLocal, boolean isAssignment)
    throws AppException {

    RulesASTTraverser traverser = null;

    if (expression == null) {
      return traverser;
    }

    try {
      AST parsed = null;

      if (isAssignment) {
        parsed = Main.runAssignmentRulesOn(expression);
      } else {
        parsed = Main.runRulesOn(expression);
      }

      traverser = RulesASTTraverser.getInstance();
      traverser.initValidation(true);

      traverser.evaluate(parsed, dtls, false).getAdaptorValue(dtls);

    } catch (final Throwable e) {
      // Parse or evaluation failures are swallowed when exclude applies, and the returned
      // traverser may then be null or only partly initialised.
      if (!exclude(isLocal)) {
        throw new AppException(RULES.ID_EDITOR_INVALID_RULES_EXPRESSION, e);
      }
    }

    return traverser;
  }

  /**
   * @param cfNames
   * @param ruleSetID
   * @param nodeID
   * @param nodeType
   * @param displayTitle
   */
  private static void populateDeprecationWarnings(List<String> cfNames,
    String ruleSetID,
    long nodeID,
    String nodeType, String displayTitle) {

    ValidationInformation info = null;

    for (String cfName : cfNames) {

      if (isDeprecated(cfName)) {

        info = new ValidationInformation(ruleSetID, nodeID, nodeType,
          displayTitle, getWarningMessage(
            INFRASTRUCTURE.ID_REFERENCE_DEPRECATED_OBJECT, cfName, nodeID),
          "WARNING");

        stDeprecationWarnings.add(info);
      }
    }
  }

  /**
   * @param entry
   * @param cfName
   * @param nodeID
   * @return
   */
  private static String getWarningMessage(CatEntry entry, String cfName,
    long nodeID) {

    LocalisableString localisableString = new LocalisableString(entry);
    localisableString.arg(cfName);
    localisableString.arg("node ID");
    localisableString.arg(Long.toString(nodeID));

    String message = getLocalizedValidationMessage(localisableString);
    return message;
  }

  /**
   * @param className
   * @return
   */
  private static boolean isDeprecated(String className) {

    DeprecationDetails answer = null;

    try {

      answer = DeprecationUtils.getClassDeprecationDetails(className);
    } catch (DeprecationException e) {

      // Do nothing.
    }

    if (answer != null) {

      return answer.isDeprecated();
    } else {

      return false;
    }
  }

  /**
   * Validates whether rule name is not null and empty.
   *
   * @param ruleName
   */
  public static void validateRuleName(String ruleName)
    throws AppException {

    if (ruleName == null || ruleName.trim().length() == 0) {

      throw new AppException(RULES.ID_EDITOR_VALIDATION_RULENAME_EMPTY);
    }
  }

  /**
   * validates the list groups in the rule set.
   *
   * @param ruleSetDocument
   * @param ruleSetId
   * @throws AppException
   */
  private static void validateRDOForListGroup(Document ruleSetDocument,
    String ruleSetId, boolean isLocal) throws AppException {

    List<?> listGroupElements =
      ValidatorUtils.getListGroupsElements(ruleSetDocument);

    // A null list means there is nothing to check; an empty one passes through with no errors.
    if (listGroupElements == null) {

      return;
    }

    validateListGroupElements(ruleSetDocument, listGroupElements, ruleSetId,
      isLocal);

  }

  /**
   * @param validationInfo
   */
  private static void
    addToValidationList(List<ValidationInformation> validationInfo) {

    if (isValidationResultAvailable(validationInfo)) {

      stValidationErrors.addAll(validationInfo);
      validationInfo.clear();
    }

  }

  /**
   * Validate data access item element.
   *
   * @param ruleSetDocument
   * @param ruleSetId
   * @throws AppException
   */
  private static void validateRDOForDataAccess(Document ruleSetDocument,
    String ruleSetId, boolean isLocal)
    throws AppException {

    // A local sub rule set must qualify every data access as input or output; unqualified ones are
    // reported.
    if (isLocal) {

      validateLocalRDOs(ruleSetId, ruleSetDocument);
    }

    List<?> dataAccessElements = getDataAccessElements(ruleSetDocument, null);

    validateDataAccessElements(dataAccessElements, ruleSetId);

  }

  /**
   * Reports list groups that reuse the list RDO name of an enclosing list
   * group or of a parent rule set.
   *
   * @param ruleSetDocument
   * @param parentRuleSetRDOs
   * @throws AppException
   */
  private static void validateNestedListRDONames(Document ruleSetDocument,
    String ruleSetId, List<String> parentRuleSetRDOs)
    throws AppException {

    String xPathForListGroups =
      "//RuleListGroup//*/RuleListGroup"
        + " | //ObjectiveListGroup//ObjectiveListGroup"
        + " | //ObjectiveListGroup//RuleListGroup"
        + " | //RuleListGroup//RuleListGroup"
        + " | //ObjectiveListGroup//*/RuleListGroup";

    // Inside a sub rule set that inherits list RDOs, every list group is checked, since even a
    // top-level one may reuse an inherited name.
    if (!parentRuleSetRDOs.isEmpty()
      && ValidatorUtils.isSubRuleSet(ruleSetDocument)) {
      xPathForListGroups = "//RuleListGroup | //ObjectiveListGroup";
    }

    List<?> nestedListGroups =
      XPathHelper.getElementsByXPath(ruleSetDocument.getRootElement(),
        xPathForListGroups);

    if (nestedListGroups.isEmpty()) {

      return;
    }

    List<?> parentListGroupsNames = null;
    String listRDOName = null;
    Element listGroupElement = null;

    Iterator<?> nestedListGroupIterator = nestedListGroups.iterator();

    while (nestedListGroupIterator.hasNext()) {

      listGroupElement =
        (Element) nestedListGroupIterator.next();

      listRDOName = listGroupElement.getAttributeValue("listgroup");

      parentListGroupsNames =
        ValidatorUtils.getParentListGroupsNames(listGroupElement);

      // Only a name already used by an enclosing list group or by an inherited parent list is
      // reported.
      if (!parentListGroupsNames.contains(listRDOName)
        && !parentRuleSetRDOs.contains(listRDOName)) {

        continue;
      }

      String nodeID = listGroupElement.getAttributeValue("id");
      String nodeType = listGroupElement.getQualifiedName();

      LocalisableString localisableString =
        new LocalisableString(
          RULES.ID_EDITOR_VALIDATION_SAME_NESTED_LISTRDONAME)
            .arg(listRDOName);

      ValidationInformation info = new ValidationInformation(ruleSetId,
        Long.parseLong(nodeID),
        RuleSet.obtainNodeTypeCode(nodeType),
        nodeType,
        getLocalizedValidationMessage(localisableString));

      stValidationErrors.add(info);
    }

  }

  /**
   * Validates the given list groups in the rule set document.
   *
   * @param ruleSetDocument
   * @param listGroupElements
   * @param ruleSetId
   */
  private static void validateListGroupElements(Document ruleSetDocument,
    List<?> listGroupElements, String ruleSetId, boolean isLocal)
    throws AppException {
    Iterator<?> listGroupIterator = listGroupElements.iterator();

    List<String> rdoNamesList = getRDONamesList(ruleSetDocument, null);

    while (listGroupIterator.hasNext()) {

      Element listGroupElement =
        (Element) listGroupIterator.next();

      String rdoName = listGroupElement.getAttributeValue("listgroup");

      // In a local rule set, list groups may use only RDOs declared locally; otherwise the name
      // must be in the global RDO set.
      if (isLocal) {

        if (!rdoNamesList.contains(rdoName)) {

          stValidationErrors.add(createValidationInfo(listGroupElement,
            rdoName, ruleSetId));
        }
      } else if (!stGlobalCtxRDOs.contains(rdoName) && !exclude(isLocal)) {
        stValidationErrors.add(createValidationInfo(listGroupElement,
          rdoName, ruleSetId));
      }
    }
  }

  /**
   * Validates the data access elements.
   *
   * @param dataAccessElements
   * @param ruleSetId
   */
  private static void validateDataAccessElements(
    List<?> dataAccessElements, String ruleSetId)
    throws AppException {

    if (dataAccessElements == null) {

      return;
    }

    Iterator<?> dataAccessIterator =
      dataAccessElements.iterator();

    boolean rulesModelFileRDOAccess =
      Configuration.getBooleanProperty("norvora.rules.model.file.rdo.access");

    List<String> modelRDONames;
    // Model RDO names from readRDOs are used only with model-file access on and after a run has
    // filled them; otherwise the names come from the metadata.
    if (rulesModelFileRDOAccess && (stModelRdoNames != null)) {
      modelRDONames = stModelRdoNames;
    } else {
      modelRDONames = ValidatorUtils.getRulesDataObjectNames();
    }
    List<String> duplicationList = new ArrayList<String>();

    String locale = TransactionInfo.getProgramLocale();
    Element dataAccessElement = null;
    String rdoName = null;
    String rdoFinal = null;

    Set<String> rdoReferences = getRDOReferencesForRuleset(ruleSetId);
    while (dataAccessIterator.hasNext()) {

      dataAccessElement =
        (Element) dataAccessIterator.next();

      rdoName = dataAccessElement.getAttributeValue("name");

      // An unknown RDO is reported once per occurrence. A repeat of a known RDO is reported as a
      // duplicate and its items are not checked again.
      if (!modelRDONames.contains(rdoName)) {

        LocalisableString localisableString =
          new LocalisableString(
            RULES.ID_EDITOR_DATAACCESS_RDO_INVALID).arg(rdoName);

        String message = locale != null ? localisableString.getMessage(locale)
          : localisableString.getMessage();

        ValidationInformation info = new ValidationInformation(ruleSetId, 0,
          "DA", rdoName, message);

        stValidationErrors.add(info);

      } else if (duplicationList.contains(rdoName)) {
        LocalisableString localisableString =
          new LocalisableString(
            RULES.ID_EDITOR_DUPLICATE_DATAACCESS_RDO).arg(rdoName);

        String message = locale != null ? localisableString.getMessage(locale)
          : localisableString.getMessage();
        ValidationInformation info = new ValidationInformation(ruleSetId, 0,
          "DA", rdoName, message);

        stValidationErrors.add(info);

      } else {

        // Data items are checked only for the first occurrence of a known RDO.
        validateDataItemElements(dataAccessElement, ruleSetId, rdoReferences);
      }

      if (!duplicationList.contains(rdoName)) {
        duplicationList.add(rdoName);
      }

      rdoFinal = dataAccessElement.getAttributeValue("final");
      if (rdoFinal != null) {
        // final is optional, but when present it must be exactly "true" or "false", case
        // sensitive.
        if (!(rdoFinal.equals("true") || rdoFinal.equals("false"))) {
          LocalisableString localisableString =
            new LocalisableString(
              RULES.ID_EDITOR_DATAACCESS_WRONG_FINAL).arg(rdoName);

          String message = locale != null ? localisableString.getMessage(locale)
            : localisableString.getMessage();
          ValidationInformation info = new ValidationInformation(ruleSetId, 0,
            "DA", rdoName, message);

          stValidationErrors.add(info);
        }

      }
    }

    // The reference set is built fresh on each call, so clearing it only releases it.
    rdoReferences.clear();

  }

  /**
   * @param ruleSetId
   * @param ruleSetDocument
   * @throws AppException
   */
  private static void validateLocalRDOs(String ruleSetId, Document ruleSetDocument)
    throws AppException {

    List<String> rdosListWithoutQualifier =
      getRDONamesList(ruleSetDocument, ""); // rdo's without input or output qualifier.

    String locale = TransactionInfo.getProgramLocale();
    LocalisableString localisableString = null;
    for (String rdoName : rdosListWithoutQualifier) {

      localisableString =
        new LocalisableString(RULES.ID_EDITOR_INVALID_LOCAL_RDO).arg(
          rdoName).arg(ruleSetId);

      String message = locale != null ? localisableString.getMessage(locale)
        : localisableString.getMessage();

      ValidationInformation info = new ValidationInformation(ruleSetId, 0,
        "DA", rdoName, message);

      stValidationErrors.add(info);
    }

  }

  /**
   * Validates the data item attribute values for each data item element in data
   * access element.
   *
   * @param dataAccessElement
   * @param ruleSetId
   * @param rdoReferences
   */
  private static void validateDataItemElements(Element dataAccessElement,
    String ruleSetId, Set<String> rdoReferences)
    throws AppException {

    if (dataAccessElement == null) {

      return;
    }

    Iterator<Element> dataItemIterator =
      dataAccessElement.getChildren().iterator();

    String rdoName = dataAccessElement.getAttributeValue("name");
    List<String> modelDataItems = new ArrayList<String>();

    // Item names are fetched once per RDO for the run; the copy below lets found items be removed
    // without touching the cache.
    if (!stDataItemsMap.containsKey(rdoName)) {
      stDataItemsMap.put(rdoName, getDataItemNames(rdoName));
    }

    modelDataItems.addAll(stDataItemsMap.get(rdoName));
    String locale = TransactionInfo.getProgramLocale();
    String itemName = null;
    Element dataItemElement = null;

    LocalisableString localisableString;

    String message = null;

    while (dataItemIterator.hasNext()) {

      dataItemElement = dataItemIterator.next();

      itemName = dataItemElement.getAttributeValue("name");

      if (!modelDataItems.contains(itemName)) {

        localisableString =
          new LocalisableString(RULES.ID_EDITOR_DATAITEM_INVALID).arg(
            itemName).arg(rdoName);

        message = locale != null ? localisableString.getMessage(locale)
          : localisableString.getMessage();

        ValidationInformation info = new ValidationInformation(ruleSetId,
          0, "DI", itemName, message);

        stValidationErrors.add(info);
      } else {

        // Removing each declared item leaves only the model items this element does not declare; a
        // declared repeat is not reported.
        modelDataItems.remove(itemName);
      }
    }

    /**
     * Model data items which are not declared in the data access element are
     * reported only if the rdoReferences collection shows that they are used.
     */
    if (!modelDataItems.isEmpty()) {

      Iterator<String> itemsIterator = modelDataItems.iterator();

      String rdoAttributeName;

      while (itemsIterator.hasNext()) {

        itemName = itemsIterator.next();

        rdoAttributeName = rdoName + "." + itemName;

        // An undeclared model item is reported only if the rule set or its sub rule sets refer to
        // it as "rdo.item".
        if (rdoReferences.contains(rdoAttributeName)) {

          localisableString =
            new LocalisableString(
              RULES.ID_EDITOR_DATAITEM_NOT_FOUND).arg(itemName)
                .arg(rdoName);

          message = locale != null ? localisableString.getMessage(locale)
            : localisableString.getMessage();

          ValidationInformation info = new ValidationInformation(
            ruleSetId, 0, "DI", itemName, message);

          stValidationErrors.add(info);
        }
      }
    }
  }

  /**
   * @param ruleSetDocument
   * @param ruleSetId
   * @throws AppException
   */
  private static void validateUniqueRuleidsAcrossRuleset(
    Document ruleSetDocument, String ruleSetId)
    throws AppException {

    validateUniqueRuleids(ruleSetDocument, ruleSetId);

    String ruleSetType = ValidatorUtils.getRuleSetType(ruleSetDocument);

    // Every rule set reports links whose document is missing, and a non-sub rule set also checks
    // rule ID uniqueness inside each linked sub rule set.
    Element rootElement = ruleSetDocument.getRootElement();

    List<?> subRuleSetLinksList =
      XPathHelper.getElementsByXPath(rootElement, "//SubRuleSetLink");

    if (subRuleSetLinksList.size() > 0) {

      Iterator<?> subRuleSetIterator =
        subRuleSetLinksList.iterator();

      while (subRuleSetIterator.hasNext()) {

        Element element =
          (Element) subRuleSetIterator.next();

        String subrulesetid =
          element.getAttributeValue("subrulesetid");

        // first check in global doc map
        Document subRuleSetDoc = stDocumentsMap.get(subrulesetid);

        if (subRuleSetDoc == null) {

          // now check in local
          subRuleSetDoc = stLocalSubRulesetMap.get(subrulesetid);
        }

        if (subRuleSetDoc == null) {

          String nodeTypeCode =
            RuleSet.obtainNodeTypeCode(element.getQualifiedName());

          LocalisableString localisableString =
            new LocalisableString(
              RULES.ID_EDITOR_NESTED_SUBRULESET_RULEID_NOT_EXISTS)
                .arg(subrulesetid);

          String message = getLocalizedValidationMessage(localisableString);

          ValidationInformation info = new ValidationInformation(ruleSetId,
            ValidatorUtils.getNodeID(element),
            ValidatorUtils.obtainNodeTypeCode(element),
            ValidatorUtils.getNodeName(element, nodeTypeCode),
            message);

          stValidationErrors.add(info);

          continue;
        }
        // Uniqueness is only within each linked document; cross-document clashes are found
        // during the child walk.
        if (!ruleSetType.equals("SubRuleSet")) {
          validateUniqueRuleids(subRuleSetDoc, subrulesetid);
        }

      }
    }

  }

  /**
   * @param ruleSetDocument
   * @param ruleSetId
   * @throws AppException
   */
  private static void
    validateUniqueRuleids(Document ruleSetDocument, String ruleSetId)
      throws AppException {

    List<?> ruleids = getElementsWithRuleId(ruleSetDocument);
    List<String> duplicateRuleIds = new ArrayList<String>();

    Iterator<?> ruleidIterator = ruleids.iterator();

    while (ruleidIterator.hasNext()) {

      Element element = (Element) ruleidIterator.next();

      String ruleid = element.getAttributeValue("ruleid");

      String nodeTypeCode =
        RuleSet.obtainNodeTypeCode(element.getQualifiedName());

      // The first element with a value is accepted, and each later one is reported. Elements
      // without ruleid are not returned by the XPath.
      if (duplicateRuleIds.contains(ruleid)) {

        LocalisableString localisableString =
          new LocalisableString(RULES.ID_EDITOR_RULEID_EXISTS).arg(ruleid);

        String message = getLocalizedValidationMessage(localisableString);

        ValidationInformation info = new ValidationInformation(ruleSetId,
          ValidatorUtils.getNodeID(element),
          ValidatorUtils.obtainNodeTypeCode(element),
          ValidatorUtils.getNodeName(element, nodeTypeCode),
          message);

        stValidationErrors.add(info);

      } else {
        duplicateRuleIds.add(ruleid);
      }

    }

  }

  /**
   * Creates a instance of ValidationInformation for the errors.
   *
   * @param listGroupElement
   * @param rdoName
   * @param ruleSetId
   * @return ValidationInformation
   */
  private static ValidationInformation createValidationInfo(
    Element listGroupElement, String rdoName, String ruleSetId) {

    String nodeType = null;
    ValidationInformation info = null;

    String listGroupType = listGroupElement.getName();

    // The list group must have a Label/RuleName/Text chain, or getChild returns null and this
    // throws.
    String name =
      listGroupElement.getChild("Label").getChild("RuleName")
        .getChild("Text").getAttributeValue("value");

    if (listGroupType.equals("RuleListGroup")) {

      nodeType = "RLG";
    } else if (listGroupType.equals("ObjectiveListGroup")) {

      nodeType = "OLG";
    }

    LocalisableString localisableString =
      new LocalisableString(
        RULES.ID_EDITOR_LISTGROUP_RDO_INVALID);
    localisableString.arg(rdoName);
    String message = getLocalizedValidationMessage(localisableString);

    info = new ValidationInformation(ruleSetId,
      Long.parseLong(listGroupElement.getAttributeValue("id")),
      nodeType, name, message);

    return info;
  }

  /**
   * @param ruleSetDocument
   * @param ruleSetId
   * @param parentRulesetListRDOs
   * @throws AppException
   */
  private static void validateListRDOOutOfScope(Document ruleSetDocument,
    String ruleSetId,
    List<String> parentRulesetListRDOs, boolean isLocal)
    throws AppException {

    List<?> elementsCanReferToListRDO =
      getElementsCanReferToListRDO(ruleSetDocument);

    if ((elementsCanReferToListRDO == null)
      || (elementsCanReferToListRDO.isEmpty())) {

      return;
    }

    validateElementsCanReferToListRDO(elementsCanReferToListRDO, ruleSetId,
      ruleSetDocument, parentRulesetListRDOs, isLocal);

  }

  /**
   * @param elementsCanReferToListRDO
   * @param ruleSetID
   * @param ruleSetDocument
   * @param parentRulesetListRDOs
   * @throws AppException
   */
  private static void validateElementsCanReferToListRDO(
    List<?> elementsCanReferToListRDO, String ruleSetID,
    Document ruleSetDocument,
    List<String> parentRulesetListRDOs, boolean isLocal)
    throws AppException {

    String listRDOName = null;
    List<?> parentListGroupsNames = null;

    List<String> listRDONames = null;
    Element element = null;

    Iterator<?> elementsIterator = elementsCanReferToListRDO.iterator();

    while (elementsIterator.hasNext()) {

      element = (Element) elementsIterator.next();

      listRDONames = extractRDONameFromElement(element);

      /**
       * for Invalid expressions in the rule set, the data-items may not be
       * available
       */
      if ((listRDONames == null) || (listRDONames.isEmpty())) {

        continue;
      }

      parentListGroupsNames =
        ValidatorUtils.getParentListGroupsNames(element);

      Iterator<String> listRDONamesIterator = listRDONames.iterator();

      while (listRDONamesIterator.hasNext()) {

        listRDOName = listRDONamesIterator.next();

        String rdoName = null;

        // A list reference "rdo.current.item" splits at ".current." into RDO and item, e.g.
        // "Income.current.amount" gives "Income" and "amount".
        int listRDOPosition = listRDOName.indexOf(".current.");

        if (listRDOPosition > 0) {

          rdoName =
            listRDOName.substring(0, listRDOPosition);
        } else {

          // Any other token is read as "rdo.item". A token with no dot makes indexOf return -1 and
          // substring throws.
          rdoName =
            listRDOName.substring(0, listRDOName.indexOf("."));
        }

        String dataItemName =
          listRDOName.substring(listRDOName.lastIndexOf(".") + 1);

        /**
         * For some elements only the rdoname is valid as operand in the
         * expression. e.g DataAccess in the rule group. so rdo name
         * validation is extracted in the if block.
         */
        if (!(listRDOName.indexOf(".current.") == -1)) {

          // A list reference must be in scope through an enclosing list group; a non-local rule
          // set also accepts list RDOs inherited from its parents.
          if ((isLocal && !parentListGroupsNames.contains(rdoName))
            || (!isLocal && !parentListGroupsNames.contains(rdoName)
              && !parentRulesetListRDOs.contains(rdoName))) {

            if (!exclude(isLocal)) {

              LocalisableString localisableString =
                new LocalisableString(
                  RULES.ID_EDITOR_VALIDATION_LISTRDO_OUT_OF_SCOPE).arg(
                    rdoName);

              ValidationInformation info =
                createValidationInfoForDataItem(localisableString, ruleSetID,
                  element);
              stValidationErrors.add(info);
            }
          } else {

            if (!getDataItemNames(rdoName).contains(dataItemName)) {

              LocalisableString localisableString =
                new LocalisableString(
                  RULES.ID_DATA_ITEM_NOT_FOUND).arg(dataItemName);
              localisableString.arg(rdoName);

              ValidationInformation info =
                createValidationInfoForDataItem(localisableString, ruleSetID,
                  element);

              stValidationErrors.add(info);
            }

          }
        } else {

          List<String> localList = null;
          if (isLocal) {
            // This returns the cached list, so adding "Globals" here grows that shared list each
            // time a reference is checked; lookups with contains are not affected by the repeats.
            localList = getRDONamesList(ruleSetDocument, null);
            localList.add("Globals");
          }

          // here rdoName is data access used in data access in rule group.
          if ((isLocal && (localList != null && !localList.contains(rdoName)))
            || (!isLocal && !stGlobalCtxRDOs.contains(rdoName))) {

            if (!exclude(isLocal)) {

              LocalisableString localisableString =
                new LocalisableString(
                  RULES.ID_EDITOR_VALIDATION_RDO_INVALID).arg(rdoName);

              ValidationInformation info =
                createValidationInfoForDataItem(localisableString, ruleSetID,
                  element);

              stValidationErrors.add(info);
            }
          } else {
            if (!getDataItemNames(rdoName).contains(dataItemName)) {

              LocalisableString localisableString =
                new LocalisableString(
                  RULES.ID_DATA_ITEM_NOT_FOUND).arg(dataItemName);
              localisableString.arg(rdoName);

              ValidationInformation info =
                createValidationInfoForDataItem(localisableString, ruleSetID,
                  element);

              stValidationErrors.add(info);
            }

          }
        }
      }
    }

  }

  /**
   * Constructs an instance of {@link ValidationInformation}
   *
   * @param localisableString
   * @param ruleSetID
   * @param element
   * @return
   */
  private static ValidationInformation createValidationInfoForDataItem(
    LocalisableString localisableString, String ruleSetID,
    Element element) {

    String message = getLocalizedValidationMessage(localisableString);

    ValidationInformation info = new ValidationInformation(ruleSetID,
      ValidatorUtils.getNodeID(element), ValidatorUtils
        .obtainNodeTypeCode(element),
      element.getName(), message);

    return info;
  }

  /**
   * Returns all RDO's used in the element.
   *
   * @param element
   * @return List - list of RDO names used in the element.
   */
  private static List<String> extractRDONameFromElement(Element element) {

    boolean doNotExcludeBrackets = false;
    String elementName = element.getName();
    String expressionLHS = "";
    String expressionRHS = "";

    if ("Condition".equals(elementName)) {

      expressionLHS = element.getAttributeValue("dataitemlhs");
      expressionRHS = element.getAttributeValue("dataitemrhs");
    } else if ("DataItemAssignment".equals(elementName)) {
      expressionLHS = element.getAttributeValue("dataitem");
    } else if ("Text".equals(elementName)) {

      expressionLHS = element.getAttributeValue("value");
      // Text values are tokenised with angle brackets kept, unlike the other attributes.
      doNotExcludeBrackets = true;
    } else if ("ObjectiveTag".equals(elementName)) {
      expressionLHS = element.getAttributeValue("value");
    } else if ("Rule".equals(elementName)) {
      expressionLHS = element.getAttributeValue("expression");
    } else if ("Objective".equals(elementName)) {
      expressionLHS = element.getAttributeValue("relatedreference");
    }

    List<String> rdoNames = new ArrayList<String>();

    if (expressionLHS != null && expressionLHS.trim().length() > 0) {
      try {

        rdoNames.addAll(ExpressionParser.extractTokens(expressionLHS, false,
          false, doNotExcludeBrackets));
      } catch (Exception e) {
        // An expression that cannot be tokenised gives null, and the caller then skips the
        // element; the expression check reports it elsewhere.
        return null;
      }
    }

    if (expressionRHS != null && expressionRHS.trim().length() > 0) {

      try {

        rdoNames.addAll(ExpressionParser.extractTokens(expressionRHS, false,
          false, doNotExcludeBrackets));
      } catch (Exception e) {
        return null;
      }
    }

    return rdoNames;
  }

  /**
   * Fetches all the elements in a Rule Set document which can refer to a DataItem which
   * may belong to a List RDO.
   *
   * The elements are the following:
   * TEXT
   * DataItemAssignment
   * ObjectiveTag
   * Rule
   * Condition
   * Objective
   *
   * @param doc
   * @return
   * @throws AppException
   */
  private static List<?> getElementsCanReferToListRDO(Document doc)
    throws AppException{

    List<?> list =
      XPathHelper.getElementsByXPath(doc.getRootElement(),
        "//Condition|//ObjectiveTag|" +
        "//DataItemAssignment|//Text|//Rule|//Objective");

    return list;
  }

  private static List<ItemGroup> getRDOs(Document ruleSetDoc)
    throws AppException {
    boolean rulesModelFileRDOAccess =
        Configuration.getBooleanProperty("norvora.rules.model.file.rdo.access");

    List<ItemGroup> rdos = new ArrayList<ItemGroup>();

    // With model-file access and an accessor set, the RDOs come from the accessor; otherwise each
    // DataAccess name is looked up in the RDO pool.
    if (rulesModelFileRDOAccess && (stRdoAccessor != null)) {
      try {
        rdos.addAll(stRdoAccessor.getRdos(ruleSetDoc));
      } catch (Exception e) {
        throw new AppException(RULES.ID_RDOS_NOT_RETRIEVED, e);
      }
    } else {
      List<String> rdoNames = getDataAccessRDONames(ruleSetDoc);
      Iterator<String> iterator = rdoNames.iterator();
      while (iterator.hasNext()) {
        String rdoName = iterator.next();
        ItemGroup rdo = RDOPool.getRdoFromPool(rdoName);
        rdos.add(rdo);
      }
    }

    return rdos;
  }

  /**
   * Retrieves the set of RDO names with data access points for the documents.
   *
   * @throws AppException
   */
  private static void readRDOs()
    throws AppException {
    boolean rulesModelFileRDOAccess =
        Configuration.getBooleanProperty("norvora.rules.model.file.rdo.access");

    List<ItemGroup> rdos = new ArrayList<ItemGroup>();

    stModelRdoNames = new ArrayList<String>();
    stModelRdos = new ArrayList<ItemGroup>();

    ItemGroup rdo = null;
    String rdoName = null;

    // Only global documents feed the global RDO set; local sub rule sets keep their RDOs in their
    // own contexts.
    Iterator<Document> ruleSetDocIter = stDocumentsMap.values().iterator();

    while (ruleSetDocIter.hasNext()) {

      // The accessor branch fills stModelRdos and stModelRdoNames, which getDataItemNames and
      // validateDataAccessElements later rely on.
      if (rulesModelFileRDOAccess && (stRdoAccessor != null)) {
        try {
          // rdos is never reset, so each document re-scans every RDO gathered so far; the contains
          // check keeps the name lists free of repeats.
          rdos.addAll(stRdoAccessor.getRdos(ruleSetDocIter.next()));
          Iterator<ItemGroup> iterator = rdos.iterator();
          while (iterator.hasNext()) {
            rdo = iterator.next();
            rdoName = rdo.getGroupName();
            if (!stGlobalCtxRDOs.contains(rdoName)) {
              stGlobalCtxRDOs.add(rdoName);
              stModelRdoNames.add(rdoName);
              stModelRdos.add(rdo);
            }
          }
        } catch (Exception e) {
          throw new AppException(RULES.ID_RDOS_NOT_RETRIEVED, e);
        }
      } else {
        List<?> attributeList =
          XPathHelper.getElementsByXPath(ruleSetDocIter.next(),
            "//DataAccess/@name");
        Iterator<?> i = attributeList.iterator();
        while (i.hasNext()) {
          rdoName = ((Attribute) i.next()).getValue();
          if (!stGlobalCtxRDOs.contains(rdoName)) {
            stGlobalCtxRDOs.add(rdoName);
          }
        }
      }
    }
  }

  /**
   * @param key
   * @param rdoNames
   */
  private static void addContext(String key, List<String> rdoNames) {

    List<ItemGroup> list = new ArrayList<ItemGroup>();

    for (String rdoName : rdoNames) {
      // An RDO that is no longer available is left out; it is reported as an invalid data access.
      ItemGroup rdo = RDOPool.getRdoFromPool(rdoName);
      if (rdo != null) {
        list.add(rdo);
      }
    }

    stContextMap.put(key, ValidatorUtils.getRulesContext(list));
  }

  /**
   * @param doc
   * @return
   * @throws AppException
   */
  private static List<String> getDataAccessRDONames(Document doc) throws AppException {
    List<?> attributeList =
      XPathHelper.getElementsByXPath(doc, "//DataAccess/@name");
    List<String> list = new LinkedList<String>();
    Iterator<?> i = attributeList.iterator();
    while (i.hasNext()) {
      Attribute attribute = (Attribute) i.next();
      list.add(attribute.getValue());
    }
    return list;
  }

  /**
   * @param rdoName
   * @return
   * @throws AppException
   */
  private static List<String> getDataItemNames(String rdoName) throws AppException {
    boolean rulesModelFileRDOAccess =
        Configuration.getBooleanProperty("norvora.rules.model.file.rdo.access");
    List<String> itemNames = new ArrayList<String>();

    // In model-file mode only RDOs from readRDOs are searched, and an unknown name gives an empty
    // list.
    if (rulesModelFileRDOAccess) {
      Iterator<ItemGroup> rdoIter = stModelRdos.iterator();
      ItemGroup rdo;
      boolean isListRDO;
      String dataItemName;
      List<ItemBase> items;
      Iterator<ItemBase> itemIter;
      ItemBase itemBase;
      while (rdoIter.hasNext()) {
        rdo = rdoIter.next();

        if (rdo.getGroupName().compareTo(rdoName) == 0) {
          isListRDO = rdo.isListGroup();
          items = rdo.getItemsAvailable();
          itemIter = items.iterator();

          while (itemIter.hasNext()) {
            itemBase = itemIter.next();
            dataItemName = itemBase.getName();
            // The record number item of a list RDO is left out, so it never counts as a declared
            // or missing item.
            if (!isListRDOEntryRecordNoField(isListRDO, dataItemName)) {
              itemNames.add(dataItemName);
            }
          }
          break;
        }
      }
    } else {
      boolean isListRDO;
      String dataItemName;
      // In metadata mode an RDO unknown to the metadata gives an empty list.
      RDO rdo = RDOMetaDataCollector.getInstance().getRDOByName(rdoName);
      if (rdo == null) {
        return itemNames;
      }
      isListRDO = rdo.isListGroup();
      DataItem[] dataItems = rdo.getItems();
      for (int i = 0; i < dataItems.length; i++) {
        dataItemName = dataItems[i].getShortName();
        if (!isListRDOEntryRecordNoField(isListRDO, dataItemName)) {
          itemNames.add(dataItemName);
        }
      }
    }
    return itemNames;
  }

  private static boolean isListRDOEntryRecordNoField(boolean isListRDO,
    String dataItemName) {
    return isListRDO && "listEntryRecordNo".equals(dataItemName);
  }

  private static Document loadRuleSetDocument(String theRuleSetId)
    throws AppException, InformationalException {

    Document doc = null;

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    ExternalAccess.RuleSetDefinition ruleSetDef = null;

    ruleSetDef = access.getRuleSet(theRuleSetId);

    doc = ruleSetDef.getDocument();

    return doc;

  }

  /**
   * Checks if rule id is unique.
   *
   * @param node - to validate against.
   * @param ruleID
   */
  public static void validateRuleID(final Element node, final String ruleID,
    final boolean modify)
    throws AppException {
    // The ID is quoted as an XPath literal so that quotes inside it cannot change the query.
    String xpathExp = "//*[@ruleid=" + toXPathLiteral(ruleID) + "]";
    Element element = XPathHelper.getElementByXPath(node.getDocument(),
      xpathExp);
    // A matching rule ID is a clash, except when modifying and the match is the node itself.
    if (((element != null) && !modify)
      || ((element != null) && (modify && (element != node)))) {
      throw new AppException(RULES.ID_EDITOR_RULEID_EXISTS).arg(ruleID);
    }
  }

  /**
   * Quotes a value as an XPath string literal, so that quotes in the value
   * cannot change the expression.
   *
   * @param value
   * @return XPath string literal
   */
  private static String toXPathLiteral(String value) {
    if (value == null || value.indexOf('\'') == -1) {
      // Values without a single quote go in single quotes. A null value gives the literal 'null'.
      return "'" + value + "'";
    }
    if (value.indexOf('"') == -1) {
      return "\"" + value + "\"";
    }
    // A value with both quote kinds is built with concat, e.g. a'b"c becomes
    // concat('a',"'",'b"c').
    return "concat('" + value.replace("'", "',\"'\",'") + "')";
  }

  /**
   * @param doc
   * @return
   * @throws AppException
   */
  private static List<?> getElementsWithRuleId(Document doc) throws AppException {
    List<?> ruleIds =
      XPathHelper.getElementsByXPath(doc, "//*[@ruleid]");
    return ruleIds;
  }

  /**
   * Validate the uniqueness of all ids defined in the ruleset.
   *
   * @param ruleSetDocument
   * @param ruleSetId
   */
  private static void validateUniqueIDs(Document ruleSetDocument,
    String ruleSetId) throws AppException {

    // Each rule set's IDs are checked once per run, even when it is reached through several links.
    if (stValidatedRuleSets.contains(ruleSetId)) {

      return;
    }

    List<?> ids = getElementsWithIdAttribute(ruleSetDocument);
    List<String> duplicateIds = new ArrayList<String>();

    Iterator<?> idIter = ids.iterator();
    while (idIter.hasNext()) {

      Element element = (Element) idIter.next();

      String nodeID = element.getAttributeValue("id");

      if (duplicateIds.contains(nodeID)) {

        String nodeTypeCode =
          RuleSet.obtainNodeTypeCode(element.getQualifiedName());

        LocalisableString localisableString =
          new LocalisableString(RULES.ID_EDITOR_NESTED_SUBRULESET_ID_EXISTS)
            .arg(nodeID);
        localisableString.arg(ruleSetId);

        String message = getLocalizedValidationMessage(localisableString);

        ValidationInformation info = new ValidationInformation(ruleSetId,
          ValidatorUtils.getNodeID(element),
          ValidatorUtils.obtainNodeTypeCode(element),
          ValidatorUtils.getNodeName(element, nodeTypeCode),
          message);

        stValidationErrors.add(info);

      } else {
        duplicateIds.add(nodeID);
      }
    }

    stValidatedRuleSets.add(ruleSetId);

  }

  /**
   * @param ruleSetId
   * @return
   * @throws AppException
   */
  private static Set<String>
    getRDOReferencesForRuleset(String ruleSetId) throws AppException {

    Set<String> rdoReferences = new HashSet<String>();
    // A local sub rule set looks only at its own references; a global one also gathers references
    // from all sub rule sets it reaches.
    if (stLocalSubRulesetMap.get(ruleSetId) != null) {

      getDocumentRDOReferences(ruleSetId, rdoReferences);
    } else if (stDocumentsMap.get(ruleSetId) != null) {

      rdoReferences = getGlobalContextRDOReferences(ruleSetId);
    }

    // Empty tokens are dropped so they never match an RDO item.
    rdoReferences.remove("");

    return rdoReferences;
  }

  /**
   * @param ruleSetId
   * @return
   * @throws AppException
   */
  private static Set<String> getGlobalContextRDOReferences(String ruleSetId)
    throws AppException {

    Set<String> refs = new HashSet<String>();

    getGlobalContextRDOReferences(ruleSetId, new HashSet<String>(), refs);
    return refs;
  }

  /**
   * @param ruleSetId
   * @param duplicateList
   * @param refs
   * @throws AppException
   */
  private static void getGlobalContextRDOReferences(String ruleSetId,
    Set<String> duplicateList, Set<String> refs) throws AppException {

    // The visited set stops cycles among sub rule set links.
    if (!duplicateList.contains(ruleSetId)) {

      duplicateList.add(ruleSetId);

      // get the document
      Document doc = stDocumentsMap.get(ruleSetId);
      boolean global = true;
      if (doc == null) {

        doc = stLocalSubRulesetMap.get(ruleSetId);
        global = false;
      }

      if (doc != null) {

        // References inside local sub rule sets are left out, but the walk still goes through them
        // to reach deeper global ones.
        if (global) {
          getDocumentRDOReferences(ruleSetId, refs);
        }

        List<?> subRuleSetLinks =
          XPathHelper.getElementsByXPath(doc.getRootElement(),
            "//SubRuleSetLink");

        if (subRuleSetLinks.size() > 0) {

          Iterator<?> subRuleSetIterator = subRuleSetLinks.iterator();
          while (subRuleSetIterator.hasNext()) {
            Element element =
              (Element) subRuleSetIterator.next();

            String subrulesetid = element.getAttributeValue("subrulesetid");

            getGlobalContextRDOReferences(subrulesetid, duplicateList, refs);
          }
        }
      }
    }

  }

  /**
   * All the elements that are capable of providing the items from the DataItems,
   * should be searched to gather the information about the RDO's that may be
   * referenced by the user.
   *
   * The following scripts are used to gather the information:
   *
   *  //Text  | //DataItemAssignment |
   *  //Rule | //Condition | //ObjectiveListGroup | //ObjectiveGroup | //Objective
   *  | //ObjectiveTag
   *
   * Once the information is aggregated from all these elements, the contents
   * will be tokenized to gather the various items.
   *
   * @param ruleSetId
   * @param ref
   * @throws AppException
   */
  private static void getDocumentRDOReferences(String ruleSetId, Set<String> ref)
    throws AppException {

    Document doc = stDocumentsMap.get(ruleSetId);
    if (doc == null) {
      doc = stLocalSubRulesetMap.get(ruleSetId);
    }
    if (doc != null) {

      List<?> elementList = XPathHelper.getElementsByXPath(doc,
        "//Text | //DataItemAssignment | " +
            "//Rule | //Condition | //ObjectiveListGroup | //ObjectiveGroup " +
            "| //Objective | //ObjectiveTag");

      Iterator<?> i = elementList.iterator();
      while (i.hasNext()) {
        Element elem = (Element) i.next();
        String name = elem.getName();
        if (name.equals("Text")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("value")));
        } else if (name.equals("DataItemAssignment")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("dataitem")));

          ref.addAll(extractDataItems(elem.getAttributeValue("value")));

        } else if (name.equals("Rule")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("expression")));
        } else if (name.equals("Condition")) {
          ref.addAll(extractDataItems(elem.getAttributeValue("dataitemlhs")));

          ref.addAll(extractDataItems(elem.getAttributeValue("dataitemrhs")));
        } else if (name.equals("ObjectiveListGroup")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("comment")));
        } else if (name.equals("ObjectiveGroup")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("comment")));
        } else if (name.equals("Objective")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("targetid")));

          ref.addAll(extractDataItems(elem.getAttributeValue("comment")));

          /**
           * relatedreference is old attribute in Objective element and still
           * supported for backword compatability. Hence kept the extraction of
           * relatedreference token.
           */
          ref.addAll(extractDataItems(elem
            .getAttributeValue("relatedreference")));
        } else if (name.equals("ObjectiveTag")) {

          ref.addAll(extractDataItems(elem.getAttributeValue("value")));

          ref.addAll(extractDataItems(elem.getAttributeValue("comment")));
        }

      }
    }

  }

  /**
   * Retrieves all the tokens that represent DataItem's in the expression.
   *
   * @param expression
   * @return
   * @throws AppException
   */
  private static Set<String> extractDataItems(String expression)
    throws AppException {

    Set<String> answer = new HashSet<String>();
    if (expression == null || expression.trim().length() == 0) {

      return answer;
    }

    List<String> tokenList = null;

    try {

      boolean containsAngularBrackets = false;

      int openIndex = expression.indexOf("<");
      // Brackets count only when a ">" follows the first "<"; with no "<", the search for ">"
      // starts at -1, which String.indexOf treats as 0.
      int closeIndex = expression.indexOf(">", openIndex);

      if ((openIndex != -1) && (closeIndex != -1)) {

        containsAngularBrackets = true;
      }

      tokenList =
        ExpressionParser.extractTokens(expression, false, false,
          containsAngularBrackets);
    } catch (Exception e) {

      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSER, e);
    }

    Iterator<String> itemsIterator = tokenList.iterator();

    String value;
    while (itemsIterator.hasNext()) {

      value = itemsIterator.next();
      // ignore the current keyword in the list grp reference
      answer.add(value.replaceFirst(".current.", "."));
    }

    return answer;
  }

  /**
   * Validates uniqueness of the rule set id across the component rule sets.
   *
   * @param ruleSetId
   * @return List - list of validation information for errors.
   * @throws AppException
   * @throws InformationalException
   */
  private static List<ValidationInformation> validateUniqueRuleIDs(
    String ruleSetId)
    throws AppException, InformationalException {
    return validateUniqueRuleIDs(ruleSetId, false);
  }

  /**
   * Validates uniqueness of the rule set id across the component rule sets.
   *
   * @param ruleSetId
   * @param importing
   * @return List - list of validation information for errors.
   * @throws AppException
   * @throws InformationalException
   */
  public static List<ValidationInformation> validateUniqueRuleIDs(
    String ruleSetId, boolean importing)
    throws AppException, InformationalException {

    List<ValidationInformation> validationList =
      new ArrayList<ValidationInformation>();

    ExternalAccess access = RuleSetAccessFactory.createRuleSetAccess();

    List<String> list = access.getAllComponentRuleSets();

    int count = countOccurrences(ruleSetId, list);

    // Is same ruleset name found in more than one directory
    if (count > 1) {
      ValidationInformation info = new ValidationInformation(ruleSetId, 0, "",
          "", getDuplicateValidationMessage(ruleSetId));
      validationList.add(info);
    } else if (importing && (count == 1)) {
      // ruleset being added is already present outside the component
      // log error to console
      System.err.println(getMessage(
RULES.ID_EDITOR_VALIDATION_RULESET_OUTSIDE_COMPONENT_DIR, ruleSetId));
    } else if (!importing && RuleSetAccessFactory.isFileAccess() && (count == 1)
        && !isFilesLocationDefault()) {
      // ruleset being added is already present outside the component
      ValidationInformation info = new ValidationInformation(ruleSetId, 0, "",
          "", getDuplicateValidationMessage(ruleSetId));
      validationList.add(info);
    }
    return validationList;
  }

  private static int countOccurrences(String ruleSetId, List<String> list) {
    int count = 0;
    for (String nextRuleset : list) {
      if (nextRuleset.equals(ruleSetId)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Has default value been used for norvora.rules.file.access.location
   *
   * @return boolean
   */
  private static boolean isFilesLocationDefault() {
    boolean answer = false;
    String serverDir = getServerDir();
    if (serverDir != null) {
      String compPath = File.separator + "components" + File.separator;
      String componentsDir = serverDir + compPath;
      String rulesFileAccessLocation = StringUtil.formatPath(Configuration
          .getProperty(
          "norvora.rules.file.access.location"));
      String filesLocation = rulesFileAccessLocation;
      int compIndex = filesLocation.lastIndexOf(compPath);
      String fileCompPath = "";
      // With no components segment in the files location, fileCompPath stays empty and the folder
      // check fails.
      if (compIndex != -1) {
        fileCompPath = filesLocation.substring(0, compIndex + compPath.length());
      }
      File compFolder = new File(componentsDir);
      File fileFolder = new File(fileCompPath);
      if (compFolder.compareTo(fileFolder) == 0) {
        filesLocation = filesLocation.substring(fileCompPath.length());
        // The default layout is SERVER_DIR/components/<one component>/rulesets; the remainder must
        // be a single directory name followed by the rulesets folder.
        if (filesLocation.endsWith(File.separator + "rulesets")) {
          filesLocation = filesLocation.substring(0, filesLocation
              .lastIndexOf(File.separator + "rulesets"));
          if (filesLocation.indexOf(File.separator) == -1) {
            answer = true;
          }
        }
      }

    }
    return answer;
  }

  /**
   * Gets message with supplied CatEntry adding in the argument.
   *
   * @param entry
   * @param arg
   * @return Formatted message
   */
  static String getMessage(CatEntry entry, String arg) {
    LocalisableString localisableString = new LocalisableString(entry).arg(arg);
    String message = getLocalizedValidationMessage(localisableString);
    return message;

  }

  /**
   * Gets the validation message for a duplicate ruleset found.
   *
   * @param ruleSetId
   * @return Formatted message
   */
  private static String getDuplicateValidationMessage(String ruleSetId) {
    LocalisableString localisableString = new LocalisableString(
        RULES.ID_EDITOR_VALIDATION_DUPLICATE_RULESET).arg(ruleSetId);
    String message = getLocalizedValidationMessage(localisableString);
    return message;
  }

  /**
   * Obtains the directory containing the components directory.
   * This is derived from <code>SERVER_DIR</code> component property. If this
   * isn't set and if <code>SERVER_DIR</code> environment value exists then the
   * environment variable is used.
   *
   * @return location of the server directory.
   */
  public static String getServerDir() {

    // SERVER_DIR comes from the static property first, then the dynamic property, then the
    // environment.
    String serverDir = Configuration.getStaticProperty("SERVER_DIR");

    if (serverDir == null) {
      serverDir = Configuration.getProperty("SERVER_DIR");

      if (serverDir == null) {
        serverDir = System.getenv("SERVER_DIR");
      }
    }
    return StringUtil.formatPath(serverDir);
  }

  /**
   * Derives the list of RDO names applicable to a rule set.
   *
   * @param ruleSetDocument
   * @param qualifier
   * @return list of RDO's
   */
  static List<String> getRDONamesList(Document ruleSetDocument, String qualifier)
    throws AppException {

    // Results are cached per document base URI and qualifier, so callers share the returned list;
    // the "&" joins them, and a null qualifier gives a key distinct from the empty one (e.g.
    // "uri&null" vs "uri&"). Any caller that adds to the list, such as adding "Globals", changes
    // the cached entry for later lookups in the same run.
    if (stRDOList.containsKey(ruleSetDocument.getBaseURI() + "&" + qualifier)) {

      return stRDOList.get(ruleSetDocument.getBaseURI() + "&" + qualifier);
    }

    List<?> elements = getDataAccessElements(ruleSetDocument, qualifier);

    List<String> rdoList = new ArrayList<String>();

    String name = null;

    for (Object element : elements) {

      name = ((Element) element).getAttributeValue("name");
      if (!rdoList.contains(name)) {

        rdoList.add(name);
      }
    }

    stRDOList.put(ruleSetDocument.getBaseURI() + "&" + qualifier, rdoList);

    return rdoList;

  }

  /**
   * Fetches all the data access elements with the given qualifier. If a null
   * value is passed as qualifier then all the data access elements
   * with qualifier or without qualifier fetched. If value passed is empty string
   * then all data access elements without any specific qualifier are fetched
   * else for a given qualifier the corresponding elements are filtered out
   * against the value passed as argument.
   *
   * @param ruleSetDocument
   * @param qualifier
   * @return list of data access elements for the rule set.
   */
  static List<?> getDataAccessElements(Document ruleSetDocument,
    String qualifier) throws AppException {

    // Cached per base URI plus qualifier for the duration of one validation run; init() replaces
    // the cache and clear() drops it.
    if (stDataAccessList.containsKey(ruleSetDocument.getBaseURI() + "&"
      + qualifier)) {

      return stDataAccessList.get(ruleSetDocument.getBaseURI() + "&"
        + qualifier);
    }

    StringBuffer xPath = new StringBuffer("//DataAccess");

    // A non-empty qualifier selects only matching elements, an empty or blank one selects elements
    // with no qualifier or an empty one, and null applies no filter.
    if ((qualifier != null) && (qualifier.trim().length() > 0)) {
      xPath.append("[@qualifier='");
      xPath.append(qualifier);
      xPath.append("']");
    } else if ((qualifier != null) && (qualifier.trim().length() == 0)) {
      xPath.append("[not(@qualifier) or @qualifier = '']");
    }

    List<?> list =
      XPathHelper.getElementsByXPath(ruleSetDocument, xPath.toString());

    stDataAccessList.put(ruleSetDocument.getBaseURI() + "&"
      + qualifier, list);

    return list;
  }

  /**
   * Validates rule set files against the rule script schema.
   */
  public static final class SchemaValidator {

    private static final String kJaxpSchemaLanguage =
      "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    private static final String kW3cXmlSchema =
      "http://www.w3.org/2001/XMLSchema";

    private static final String kJaxpSchemaSource =
      "http://java.sun.com/xml/jaxp/properties/schemaSource";

    private SchemaValidator() {

    }

    /**
     * Validates the given rule set file against the rule script schema.
     *
     * @param rulesetDoc
     * @param schemaFileName
     * @throws AppException
     */
    public static ValidationInformationDetails validate(String rulesetDoc,
      String schemaFileName) throws AppException, FileNotFoundException {

      RulesValidatorErrorHandler errorHandler =
        new RulesValidatorErrorHandler();

      try {
        InputSource scriptSchemaSource =
          new InputSource(new InputStreamReader(new FileInputStream(
            schemaFileName), Charset.defaultCharset()));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);
        // external entities are not resolved in the rule set document
        factory.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);

        SAXParser saxParser = factory.newSAXParser();
        saxParser.setProperty(kJaxpSchemaLanguage, kW3cXmlSchema);
        saxParser.setProperty(kJaxpSchemaSource, scriptSchemaSource);

      XMLReader reader = saxParser.getXMLReader();

      reader.setErrorHandler(errorHandler);
      InputSource in =
          new InputSource(new InputStreamReader(new FileInputStream(
            rulesetDoc), Charset.defaultCharset()));

      reader.parse(in);

      } catch (FileNotFoundException ex) {
        throw ex;
      } catch (Throwable ex) {
        // exception occurred while validating the ruleset
      }
      if (errorHandler.getError() != null) {
        ValidationInformationDetails dtls =
          new ValidationInformationDetails();
        List<ValidationInformation> arrList =
          new ArrayList<ValidationInformation>();

        arrList.add(new ValidationInformation(null, -1, null, null, getMessage(
          RULES.RULESET_SCHEMA_VALIDATION, "\n" + errorHandler.getError()),
          "SCHEMA VALIDATION ERROR"));
        dtls.setSchemaValidationErrors(arrList);
        return dtls;
      }
      // Null means the schema check passed.
      return null;

    }

  }

}
