package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordChangedException;
import norvora.util.rules.ExternalAccess;
import norvora.util.rules.RULES;
import norvora.util.rules.RuleSetAccessFactory;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.model.RuleSetVersionable;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class is responsible for locating a given node and
 * passing the located node body to {@link NodeAction} interface method.
 *
 */
public class RuleSetNodeProcess {

  /**
   * Constructor method.
   * In case of a dependent rule sets, rule set versioning
   * will be  need to be taken care off. To identify the version of
   * the dependent ruleset on which the children of the nodes depend
   * upon, the {@link RuleSetVersionable} needs to be implemented.
   *
   * @param ruleSetID - the rule set id.
   * @param parameterNodeId - the unique id of the node on which the actions are performed.
   * @param version - the version number passed to load the ruleset. This version
   * has to be the same as the version the children objects gathered on the rule set.
   * Obtained from {@link RuleSetVersionable}.
   */
  public RuleSetNodeProcess(String ruleSetID, long parameterNodeId, int version) {

    // A node id of 0 means the rule set itself, so the rule set id is used as the node id; any
    // other value is passed on as its decimal string.
    this(ruleSetID, parameterNodeId == 0 ? ruleSetID : String
        .valueOf(parameterNodeId), version);
  }

  /**
   * Constructor method.<br>
   * In case of a dependent rule sets, rule set versioning
   * will be  need to be taken care off. To identify the version of
   * the dependent ruleset on which the children of the nodes depend
   * upon, the {@link RuleSetVersionable} needs to be implemented.
   *
   * @param ruleSetIdentifier - the rule set id.
   * @param parameterNodeId - the unique id of the node on which the actions are performed.
   * @param version The versionNo passed to load the ruleset, which should be the same
   * as the version of rule set from which the children of the present ruleset depend upon.
   * Obtained from {@link RuleSetVersionable}
   */
  public RuleSetNodeProcess(String ruleSetIdentifier, String parameterNodeId,
      int version) {

    // These three values are fixed for the life of this object; the document and access object are
    // filled in later by process or processWithCreateRoot.
    ruleSetId = ruleSetIdentifier;
    nodeId = parameterNodeId;
    ruleSetVersion = version;
  }

  /**
   * Constructor method.
   * In case of a dependent rule sets, rule set versioning
   * will be  need to be taken care off. To identify the version of
   * the dependent ruleset on which the children of the nodes depend
   * upon, the {@link RuleSetVersionable} needs to be implemented.
   *
   * @param ruleSetIdentifier - the rule set id.
   * @param parameterNodeId - the unique id of the node on which the actions are performed.
   */
  public RuleSetNodeProcess(String ruleSetIdentifier, long parameterNodeId) {

    // Version 0 is passed when the caller has no version, and that 0 is what saveRuleSetDocument
    // writes back.
    this(ruleSetIdentifier, parameterNodeId, 0);
  }

  /**
   * This methods performs the necessary actions required to process the action
   * on a valid ruleset.
   *
   * @param action interface to be implemented for performing actions on a ruleset.
   * @param isToSave - if true, the ruleset will be saved at the end of any action.
   *
   * @return {@link Object} The resulting object after performing the action.
   *
   * @throws AppException
   * @throws InformationalException
   * */
  public Object process(NodeAction action, boolean isToSave)
      throws AppException, InformationalException {

    // Steps run in order: load, locate, act, stamp versions, then optionally save. The action sees
    // the document before it is saved, so an exception from the action leaves storage unchanged.
    Object processResult = null;
    // Get the rule set Document object from the database.
    ruleSetDocument = loadRuleSetDocument(ruleSetId);
    // Locate the required node from the given document.
    Element locatedNode = locateNode();
    // Process the action on the located node passing the located node to the
    // rule set action interface method.
    processResult = action.processNode(locatedNode);
    // Apply Rule set version to the children of the dependent Rulesets to
    // so that it can be used by any calling interface.
    setRuleSetVersion(processResult);
    // Saving the ruleset.
    if (isToSave) {
      // The save writes ruleSetVersion from the constructor, not the version just read from
      // storage.
      saveRuleSetDocument();
    }
    return processResult;
  }

  /**
   * This methods performs the necessary actions required to
   * create a new rule set along with the root element and process
   * the action on a valid ruleset. The ruleset will be saved at
   * the end of the action.
   *
   * @param action interface to be implemented for performing actions on a ruleset.
   *
   * @return {@link Object} The resulting object after performing the action.
   *
   * @throws AppException
   * @throws InformationalException
   * */
  public Object processWithCreateRoot(NodeAction action) throws AppException,
      InformationalException {

    // No load happens here, so ruleSetVersionFromDB stays 0 and any returned RuleSetVersionable is
    // stamped with 0.
    Object processResult = null;
    // create a access object pointing to either a file or database location.
    // The location details are extracted from the configuration settings.
    setRuleSetAccessObject();
    // Create the document with the root element.
    ruleSetDocument = createDocument();
    // Locate the required node from the given document.
    // In this case it is the root element.
    Element locatedNode = ruleSetDocument.getRootElement();
    // Process the action on the located node passing the located node to the
    // rule set action interface method.
    processResult = action.processNode(locatedNode);

    // Apply Rule set version to the children of the dependent Rulesets to
    // so that it can be used by any calling interface.
    setRuleSetVersion(processResult);
    // A RecordChangedException on first save is reported as "rule set already exists" with the
    // rule set id.
    try {
      // Saving the ruleset.
      saveRuleSetDocument();
    } catch (RecordChangedException e) {
      throw new AppException(RULES.ID_EDITOR_RULESET_EXISTS).arg(ruleSetId);
    }
    return processResult;

  }

  /**
   * Apply Rule set version to the children of the dependent Rulesets to
   * so that it can be used by any calling interface.
   * @param processResult - the processed result of the action, this
   * could be an object or an array of children objects.
   */
  private void setRuleSetVersion(Object processResult) {

    // for a single object there will be only one copy of the
    // dependent ruleset.
    if (processResult instanceof RuleSetVersionable) {
      ((RuleSetVersionable) processResult).setRuleSetVersion(ruleSetVersionFromDB);
    }
    // for an array of objects, there will be multiple copies of
    // the dependent rule set, So individual copy of the rule set
    // version needs to be set.
    if (processResult != null && processResult.getClass().isArray()) {
      // Array is of type object, but the actual content may be
      // will be of sub type.
      Object result[] = (Object[]) processResult;
      // Only a reference array can be cast to Object[]; an array of primitives returned by an
      // action would fail the cast with a ClassCastException.
      for (int i = 0; i < result.length; i++) {
        // if the child objects implements RuleSetVersionable
        // interface then only set the rule set dependent version No.
        if (result[i] instanceof RuleSetVersionable) {
          ((RuleSetVersionable) result[i]).setRuleSetVersion(ruleSetVersionFromDB);
        }
      }
    }
  }

  /**
   * This method create a XML document with the root element.
   * @return Document - The newly created Document.
   */
  private Document createDocument() {

    // A new rule set starts with a single empty RuleSet root element.
    Element rootElement = new Element("RuleSet");
    Document doc = new Document(rootElement);

    return doc;
  }

  /**
   * Accesses the appropriate RuleSetAccess object to retrieve a Document which
   * contains the required ruleset XML
   *
   * @param theRuleSetId - the rule set id.
   *
   * @return a Document containing the ruleset XML
   *
   * @throws AppException
   * @throws InformationalException
   */
  protected Document loadRuleSetDocument(String theRuleSetId)
      throws AppException, InformationalException {

    Document doc = null;

    // create a access object pointing to either a file or database location.
    // The location details are extracted from the configuration settings.
    setRuleSetAccessObject();

    ExternalAccess.RuleSetDefinition ruleSetDef = null;
    // The definition returned here supplies both the document and its stored version number.
    ruleSetDef = access.getRuleSet(theRuleSetId);
    doc = ruleSetDef.getDocument();

    // Kept apart from ruleSetVersion so that results can carry the stored version while saves use
    // the caller's version.
    ruleSetVersionFromDB = ruleSetDef.getVersionNo();

    return doc;
  }

  /**
   * Locate the element specific to the given node in the current ruleset  document.
   *
   * @return  Element
   * @throws AppException
   *
   * */
  protected Element locateNode() throws AppException {

    // search using the xPath for the desired node.
    Element locatedNode = XPathHelper.locateNode(ruleSetDocument, nodeId);

    // This is whatever XPathHelper returns for nodeId; the result is handed to the action as is.
    return locatedNode;

  }

  /**
   * Saves the current Document back into the appropriate RuleSetAccess location,
   * for example, either the database or the file system.
   *
   * @throws AppException
   * @throws InformationalException
   */
  protected void saveRuleSetDocument() throws AppException,
      InformationalException {

    // The data item lists are rebuilt just before the write, so the stored XML matches the current
    // RDO definitions.
    ExternalAccess.RuleSetDefinition ruleSetDef = null;
    // Wrap the document and its version in a rule set definition
    ruleSetDef = new ExternalAccess.RuleSetDefinition(ruleSetDocument,
        ruleSetVersion);

    // Update rules data objects for the passed in rule set,
    updateRulesDataObjects(ruleSetDocument, false);

    // saving the rule set document.
    access.saveRuleSet(ruleSetId, ruleSetDef);

  }

  /**
   * update rules Data objects to refresh changes of application's rules data objects
   * @param document
   * @param importInd
   * @throws AppException
   */
  public static void updateRulesDataObjects(Document document, boolean importInd)
      throws AppException {

    // Every DataAccess element anywhere in the document is refreshed, not only the children of the
    // root.
    List<?> dataAccessElements = XPathHelper.getElementsByXPath(document,
        kXPathDataAccess);
    Iterator<?> dataAccessElementIterator = dataAccessElements.iterator();
    while (dataAccessElementIterator.hasNext()) {
      Element dataAccessElement = (Element) dataAccessElementIterator.next();
      String dataAccessName = dataAccessElement.getAttributeValue("name");
      RDO rdo = RDOMetaDataCollector.getInstance().getRDOByName(dataAccessName);
      // When importing, an unknown RDO is skipped and its existing DataItem children are kept;
      // otherwise it stops the whole save.
      if (rdo == null) {
        // rdo in the RuleSet document is no longer available in application directory tree
        if (importInd) {
          // RDO no longer available, continue to process the rule
          continue;
        } else {
          // data access class is not a rdo
          throw new AppException(RULES.ID_RULESRDO_CLASS_ACCESS).arg(
              dataAccessName);
        }
      }
      // Existing DataItem children are replaced, not merged, so items removed from the RDO
      // disappear from the XML.
      dataAccessElement.removeChildren("DataItem");
      DataItem[] dataItems = rdo.getItems();
      for (int j = 0; j < dataItems.length; j++) {
        Element dataItemElement = new Element("DataItem");
        String dataItemName = dataItems[j].getShortName();
        // For list group RDOs, the list entry record number is not added
        if (rdo.isListGroup() && "listEntryRecordNo".equals(dataItemName)) {
          continue;
        }
        dataItemElement.setAttribute("name", dataItemName);
        dataAccessElement.addContent(dataItemElement);
      }
    }
  }

  /**
   * Create an access object pointing to either a file or database location.
   * The location details are extracted from the configuration settings.
   */
  private void setRuleSetAccessObject() throws AppException {

    // The access object is made once per instance and reused by later loads and saves.
    if (access == null) { // Creating the external access object.

      access = RuleSetAccessFactory.createRuleSetAccess();

    }
  }

  /* The ruleset ID of the ruleset being accessed */
  private final String ruleSetId;
  /* The unique ID of the element being accessed */
  private final String nodeId;
  /* The version of the underlying ruleset. */
  private final int ruleSetVersion;
  /* The XML document containing the ruleset XML */
  private Document ruleSetDocument;

  private ExternalAccess access;

  private static final String kXPathDataAccess = "//DataAccess";

  private int ruleSetVersionFromDB;

}
