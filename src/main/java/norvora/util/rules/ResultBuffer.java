/*
 * Collects the outcome of each executed rule node into a tree and answers queries about those
 * outcomes. Elements arrive one at a time through addResultElements. It keys each one by node ID
 * in resultTable, creates placeholder parents for nodes whose parent has not arrived yet, and
 * links each node into its parent's child list. A node whose parent ID equals its own ID becomes
 * rootElement. The status and position queries scan or look up resultTable, while the XML and text
 * output walk the tree from rootElement through ResultGenerator, using whatever filter items are
 * set at the time of the call.
 */
package norvora.util.rules;

import norvora.util.exception.AppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class hold the result of each rule node executed. The class is used for
 * storing a tree of the executed nodes.
 */
public class ResultBuffer {

  // Temporary buffer to hold result element which are are currently being
  // used for building result. The tree is built by adding each element to
  // their parent node.
  //
  private ResultElement rootElement = new ResultElement();

  //Hash table to store the result element temporarily until the root element
  //is created in the tree.
  //
  private final Hashtable<String, Object> resultTable = new Hashtable<String, Object>();

  //Filter items with filter rule type and matching conditions
  //
  private FilterItem[] filterItems;

  //Prevent public access to the constructor
  //
  ResultBuffer() {
    super();
  }

  //-------------------------------------------------------------------------
  //Result Generator methods
  //-------------------------------------------------------------------------

  public String getResultAsXML() {
    // Nodes matched by filterItems are left out of the XML together with their whole subtrees.
    return ResultGenerator.getResultAsXML(rootElement, filterItems);
  }

  public String getResultAsText() {
    return ResultGenerator.getResultAsText(rootElement, filterItems);
  }

  /**
   * Throws AppException with RULES.ID_INVALID_RULESET_NODE and the ID when the node is not in
   * resultTable. A root added before any child named it as parent is held only in rootElement, not
   * in the table, so a lookup by its ID fails. The returned list is the element's own list, not a
   * copy.
   */
  public List<DataItemDetails> getDataItemsUsed(String nodeID)
          throws AppException {

    ResultElement resultElement = (ResultElement) resultTable.get(nodeID);
    if (resultElement == null) {
      throw new AppException(RULES.ID_INVALID_RULESET_NODE).arg(nodeID);
    }
    return resultElement.getDataItemsUsed();
  }

  /**
   * Hands back the stored array itself, so a caller's changes to it show up in later output.
   */
  public FilterItem[] getFilterItems() {
    return filterItems;
  }

  /**
   * Copies into a new array, so later changes to the caller's array are not seen; the FilterItem
   * objects themselves are shared.
   */
  public void setFilterItems(FilterItem[] filterItems) {
    this.filterItems = new FilterItem[filterItems.length];
    System.arraycopy(filterItems, 0, this.filterItems, 0, filterItems.length);
  }

  //-------------------------------------------------------------------------
  //Search the result Table for an element matching the leaf count value.
  //If not found return an empty string
  //
  public String getResultAtPosition(int position) {

    // Scans every element in the table's unspecified order and returns the text of the first whose
    // resultBitCtr plus dataItemAssignmentCtr equals position; e.g. counters 3 and 2 match
    // position 5. Placeholder parents not yet assigned have both counters at zero.
    Iterator<Object> i = resultTable.values().iterator();

    ResultElement resultElement = null;
    while (i.hasNext()) {
      resultElement = (ResultElement) i.next();
      if (position == resultElement.getResultBitCtr()
        + resultElement.getDataItemAssignmentCtr()) {
        return resultElement.getText();
      }
    }
    return "";
  }

  public int getPosition(String nodeID) throws AppException {

    // Uses the same sum as getResultAtPosition, so when sums are unique,
    // getResultAtPosition(getPosition(id)) returns that node's text.
    ResultElement resultElement = (ResultElement) resultTable.get(nodeID);
    if (resultElement == null) {
      throw new AppException(RULES.ID_INVALID_RULESET_NODE).arg(nodeID);
    }
    return resultElement.getResultBitCtr()
      + resultElement.getDataItemAssignmentCtr();
  }

  // ------------------------------------------------------------------------
  // Search the result table for a rule where the rule id
  // matches the parameter ruleId
  // ------------------------------------------------------------------------
  public String getExecutionStatus(String ruleId) {

    // Returns on the first element whose rule ID matches; result "S" means success and any other
    // value means failure. Several nodes can share a rule ID, and the table's iteration order then
    // decides which one answers.
    Iterator<Object> i = resultTable.values().iterator();

    String elementRuleID;

    ResultElement resultElement = null;
    while (i.hasNext()) {
      resultElement = (ResultElement) i.next();
      elementRuleID = resultElement.getRuleID();

      if ((elementRuleID != null) && elementRuleID.equals(ruleId)) {
        if (resultElement.getResult().equals("S"))
          return "Execution Succeeded";
        else
          return "Execution Failed";
      }
    }
    return "Unknown";
  }

  // ------------------------------------------------------------------------
  // Rule id & index
  // Search the result table for a rule where the rule id matches and index number
  // matches, return the execution status or "Unknown" otherwise.
  // ------------------------------------------------------------------------
  public String getExecutionStatus(String ruleId, String itemIndex) {

    // The element's index list must also contain itemIndex at any position; e.g. "2" matches an
    // element whose list is ["1", "2"]. Elements with no index list are skipped.
    Iterator<Object> i = resultTable.values().iterator();

    String elementRuleID = null;

    ResultElement resultElement = null;
    while (i.hasNext()) {
      resultElement = (ResultElement) i.next();
      elementRuleID = resultElement.getRuleID();

      if ((elementRuleID != null) && elementRuleID.equals(ruleId)
        && resultElement.getDataItemsIndex() != null
        && resultElement.getDataItemsIndex().contains(itemIndex)) {

        if (resultElement.getResult().equals("S"))
          return "Execution Succeeded";
        else
          return "Execution Failed";
      }
    }

    return "Unknown";
  }

  // ------------------------------------------------------------------------
  // Get the Execution state of a node, given the Rule id and array of index.
  // ------------------------------------------------------------------------
  public String getExecutionStatus(String ruleId, String[] itemIndex) {

    // An empty index array returns "Unknown" without scanning. Otherwise a match needs an equal
    // rule ID and an itemIndex that isEqual finds to be a prefix of the element's index list.
    int indexLen = itemIndex.length;

    if (indexLen > 0) {
      Iterator<Object> i = resultTable.values().iterator();

      String elementRuleID = null;

      ResultElement resultElement = null;
      while (i.hasNext()) {
        resultElement = (ResultElement) i.next();
        elementRuleID = resultElement.getRuleID();

        if ((elementRuleID != null) && elementRuleID.equals(ruleId)
          && isEqual(itemIndex, resultElement)) {
          if (resultElement.getResult().equals("S"))
            return "Execution Succeeded";
          else
            return "Execution Failed";
        }
      }
    }
    return "Unknown";
  }

  // ------------------------------------------------------------------------
  // Check if the index specified in ItemIndex is equal to the index specified in
  // resultElement
  // ------------------------------------------------------------------------
  private boolean isEqual(String[] itemIndex, ResultElement resultElement) {
    // Compares entry by entry, so itemIndex only has to be a prefix: ["1"] matches ["1", "3"],
    // while ["1", "3", "5"] fails the length check against ["1", "3"] and ["3"] fails on the first
    // entry. A null list never matches.
    List<String> indexList = resultElement.getDataItemsIndex();

    if (indexList != null) {
      if (itemIndex.length > indexList.size()) {
        return false;
      }
      int i;
      for (i = 0; i < itemIndex.length; i++) {
        if (itemIndex[i].equals(indexList.get(i))) {
          continue;
        } else {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Except for a root that has no placeholder, the passed element is not stored itself. Its fields
   * are copied via assign into an element held in resultTable, so a placeholder that already
   * collected children keeps them.
   */
  void addResultElements(ResultElement resultElement) {

    // Check for existence of a parent ResultElement
    // object
    final Object parentElement = resultTable.get(resultElement.getParentID());

    // A node whose parent ID equals its own ID is the root. A placeholder made earlier by its
    // children takes its fields and becomes rootElement. Otherwise the element itself becomes
    // rootElement without entering resultTable, and children added afterwards attach to a new
    // placeholder instead. The root is therefore expected to be added after its descendants.
    if (resultElement.getParentID().equals(resultElement.getNodeID())) {
      if (parentElement != null) {

        ((ResultElement) parentElement).assign(resultElement);
        rootElement = (ResultElement) parentElement;
      } else {
        rootElement = resultElement;
      }
    } else {
      // create - instantiate an empty ResultElement
      // object (the parent)
      Object parentElementObject = parentElement;
      // The parent has not arrived yet, so a placeholder carrying only its node ID is stored; the
      // real parent is merged into it later through assign.
      if (parentElementObject == null) {
        parentElementObject = new ResultElement();
        ((ResultElement) parentElementObject).setNodeID(resultElement
          .getParentID());

        resultTable.put(resultElement.getParentID(), parentElementObject);
      }

      // get the current node by its nodeID
      Object currentElement = resultTable.get(resultElement.getNodeID());

      // Reuses an existing entry, such as a placeholder made when one of this node's children came
      // first, so the children already linked to it are kept.
      if (currentElement != null) {
        ((ResultElement) currentElement).assign(resultElement);
      } else {
        // create a ResultElement object
        currentElement = new ResultElement();
        ((ResultElement) currentElement).assign(resultElement);

        // store the current node ResultElement in the hash table
        resultTable.put(resultElement.getNodeID(), currentElement);
      }

      // assign the current node to the parent
      ((ResultElement) parentElementObject)
        .addResultElement((ResultElement) currentElement);
    }
  }

  /**
   * One node of the result tree, holding its outcome, display fields, the data items it used, and
   * its children in the order they were linked.
   */
  static class ResultElement {
    private LinkedList<ResultElement> childResultElements;

    private String nodeID;

    private String parentID;

    private String nodeName;

    private String result;

    private boolean highLightOnFailure;

    private String summary;

    private String successOrFailureText;

    private String legislationBase;

    private String legislationLink;

    /**
     * ResultGenerator uses the first code as the conjunction and the second as the rule list group
     * conjunction.
     */
    private String[] conjunctionCodes;

    private List<DataItemDetails> dataItemsUsed;

    private String ruleID;

    /**
     * May be null; the status lookups treat a null list as no match.
     */
    private List<String> dataItemsIndex;

    /**
     * Added to resultBitCtr to give the node's position for getPosition and getResultAtPosition.
     */
    private int dataItemAssignmentCtr;

    private int resultBitCtr;

    /**
     * Starts as "" rather than null.
     */
    private String subRuleSetRootID = "";

    /**
     * Both lists start empty so that a placeholder can take children before its own fields are
     * assigned.
     */
    ResultElement() {
      childResultElements = new LinkedList<ResultElement>();
      dataItemsUsed = new ArrayList<DataItemDetails>();
    }

    /**
     * Returns a copy, or null when no codes were set.
     */
    String[] getConjunctionCodes() {
      String[] result = null;

      if (conjunctionCodes != null) {
        result = new String[conjunctionCodes.length];
        System.arraycopy(conjunctionCodes, 0, result, 0,
          conjunctionCodes.length);
      }
      return result;
    }

    void setConjunctionCodes(String[] conjunctionCode) {
      // A null argument leaves existing codes unchanged, so assigning from an element without
      // codes keeps the target's earlier codes.
      if (conjunctionCode != null) {
        conjunctionCodes = new String[conjunctionCode.length];
        System.arraycopy(conjunctionCode, 0, conjunctionCodes, 0,
          conjunctionCode.length);
      }
    }

    List<String> getDataItemsIndex() {
      return this.dataItemsIndex;
    }

    void setDataItemsIndex(List<String> dataItemsIndex) {
      this.dataItemsIndex = dataItemsIndex;
    }

    List<DataItemDetails> getDataItemsUsed() {
      return this.dataItemsUsed;
    }

    void setDataItemsUsed(List<DataItemDetails> dataItemsUsed) {
      this.dataItemsUsed = dataItemsUsed;
    }

    boolean getHighLightOnFailure() {
      return this.highLightOnFailure;
    }

    void setHighLightOnFailure(boolean highLightOnFailure) {
      this.highLightOnFailure = highLightOnFailure;
    }

    String getLegislationBase() {
      return legislationBase;
    }

    void setLegislationBase(String legislationBase) {
      this.legislationBase = legislationBase;
    }

    String getLegislationLink() {
      return this.legislationLink;
    }

    void setLegislationLink(String legislationLink) {
      this.legislationLink = legislationLink;
    }

    String getNodeID() {
      return this.nodeID;
    }

    void setNodeID(String nodeID) {
      this.nodeID = nodeID;
    }

    /**
     * The type is kept in nodeName.
     */
    String getType() {
      return this.nodeName;
    }

    void setType(String nodeName) {
      this.nodeName = nodeName;
    }

    String getParentID() {
      return this.parentID;
    }

    void setParentID(String parentID) {
      this.parentID = parentID;
    }

    String getRuleID() {
      return this.ruleID;
    }

    void setRuleID(String ruleID) {
      this.ruleID = ruleID;
    }

    String getResult() {
      return this.result;
    }

    void setResult(String result) {
      this.result = result;
    }

    String getText() {
      return this.successOrFailureText;
    }

    void setText(String successOrFailureText) {
      this.successOrFailureText = successOrFailureText;
    }

    String getSummary() {
      return summary;
    }

    void setSummary(String summary) {
      this.summary = summary;
    }

    LinkedList<ResultElement> getResultElements() {
      return this.childResultElements;
    }

    void setResultElements(LinkedList<ResultElement> childResultElements) {
      this.childResultElements = childResultElements;
    }

    void addResultElement(ResultElement resultElement) {
      this.childResultElements.add(resultElement);
    }

    int getDataItemAssignmentCtr() {
      return dataItemAssignmentCtr;
    }

    void setDataItemAssignmentCtr(int dataItemAssignmentCtr) {
      this.dataItemAssignmentCtr = dataItemAssignmentCtr;
    }

    int getResultBitCtr() {
      return resultBitCtr;
    }

    void setResultBitCtr(int resultBitCtr) {
      this.resultBitCtr = resultBitCtr;
    }

    String getSubRuleSetRootID() {
      return subRuleSetRootID;
    }

    void setSubRuleSetRootID(String subRuleSetRootID) {
      this.subRuleSetRootID = subRuleSetRootID;
    }

    /**
     * Copies every field except the child list, so a placeholder keeps the children linked to it
     * before the real element arrived. Conjunction codes get a new array, but both data item lists
     * are shared with the source element.
     */
    void assign(ResultElement element) {

      setDataItemAssignmentCtr(element.getDataItemAssignmentCtr());
      setResultBitCtr(element.getResultBitCtr());
      setNodeID(element.getNodeID());
      setParentID(element.getParentID());
      setType(element.getType());
      setResult(element.getResult());
      setHighLightOnFailure(element.getHighLightOnFailure());
      setSummary(element.getSummary());
      setText(element.getText());
      setLegislationBase(element.getLegislationBase());
      setLegislationLink(element.getLegislationLink());
      setConjunctionCodes(element.getConjunctionCodes());
      setDataItemsUsed(element.getDataItemsUsed());
      setRuleID(element.getRuleID());
      setDataItemsIndex(element.getDataItemsIndex());
      setSubRuleSetRootID(element.getSubRuleSetRootID());
    }

  }
}
