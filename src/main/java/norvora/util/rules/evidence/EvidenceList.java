package norvora.util.rules.evidence;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.XMLUtil;
import norvora.util.rules.DataItemDetails;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.ItemListGroupDtls;
import norvora.util.rules.ItemSVR_BOOLEAN;
import norvora.util.rules.RULES;
import norvora.util.rules.ResultBuffer;
import norvora.util.rules.RulesContext;
import norvora.util.rules.StringTokenizer;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.model.tree.RuleSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Collects evidence items keyed by their item definition, or by the item itself when added by
 * hand, in insertion order. It renders them as XML for display or as tab-separated text lines.
 * Insertion order decides the order of groups and items in all output.
 */
public class EvidenceList {

  /**
   * Inner class that represents a Group that contains items.
   */
  static class Group {

    /**
     * Name of this group.
     */
    private String name;

    /**
     * Sometimes this group has no list record. (It's not in a list).
     */
    private String listRecordNo;

    /**
     * Sometimes this group has no list record so no description item.
     */
    private String descriptionItemValue;

    /**
     * This group may have a sub rule set context.
     */
    private String subRuleSetContextID = "";

    /**
     * Group constructor.
     *
     * @param subRuleSetContextID Sub-rule set context for this group.
     */
    public Group(final String subRuleSetContextID) {

      this.subRuleSetContextID = subRuleSetContextID;
    }

    /**
     * Overides the equals method.
     * <p>
     * Name and list record number are equal when both are null or both hold
     * the same value; the sub rule set context ids must also be equal.
     *
     * @param object object to test for equality.
     * @return true if this Group is equal to the given object.
     */
    @Override
    public boolean equals(final Object object) {

      // A null argument fails the instanceof test and returns false.
      if (object instanceof Group) {

        final Group group = (Group) object;
        final boolean namesEqual =
          group.name == null && this.name == null
            || group.name != null && group.name.equals(this.name);
        final boolean recordNumbersEqual =
          group.listRecordNo == null && this.listRecordNo == null
            || group.listRecordNo != null
            && group.listRecordNo.equals(this.listRecordNo);
        // Throws NullPointerException when this group's context id is null, which happens when it
        // was built from a null id.
        final boolean subRuleSetContextIDsEqual =
          group.subRuleSetContextID.equals(this.subRuleSetContextID);

        return namesEqual && recordNumbersEqual && subRuleSetContextIDsEqual;
      } else {
        return false;
      }
    }

    /**
     * Generate a hash code for this Group.
     *
     * @return The generated hash code.
     */
    @Override
    public int hashCode() {

      // Leaves out the sub rule set context id, which equals() still compares. Groups that differ
      // only by context id therefore share a bucket, and that is allowed.
      int hashCode = 0;

      if (this.name != null) {
        hashCode = this.name.hashCode();
      }

      if (this.listRecordNo != null) {
        hashCode = hashCode + this.listRecordNo.hashCode();
      }

      return hashCode;
    }

    /**
     * Gets the description item value.
     *
     * @return The items value.
     */
    public String getDescriptionItemValue() {

      return this.descriptionItemValue;
    }

    /**
     * Sets the description item values from the given object.
     *
     * @param descriptionItemValue
     * Items description value.
     */
    public void setDescriptionItemValue(final String descriptionItemValue) {

      this.descriptionItemValue = descriptionItemValue;
    }

    /**
     * Gets the list record number for the group/list.
     *
     * @return The record number of the list/group.
     */
    public String getListRecordNo() {

      return this.listRecordNo;
    }

    /**
     * Sets the list record no.
     *
     * @param listRecordNo
     * List record no to be set for this Group.
     */
    public void setListRecordNo(final String listRecordNo) {

      this.listRecordNo = listRecordNo;
    }

    /**
     * Gets the name of this Group.
     *
     * @return The Groups name.
     */
    public String getName() {

      return this.name;
    }

    /**
     * Sets the name for this group.
     *
     * @param name Name of this group.
     */
    public void setName(final String name) {

      this.name = name;
    }

    /**
     * Gets the sub-rules set context id.
     *
     * @return A String containing the context id of the sub rule set.
     */
    public String getSubRuleSetContextID() {

      return this.subRuleSetContextID;
    }
  }

  private final LinkedHashMap<Object, EvidenceItem> evidence;

  private HashMap<String, String> descValueMap;

  /**
   * Constructor.
   */
  public EvidenceList() {

    this.evidence = new LinkedHashMap<Object, EvidenceItem>();
  }

  /**
   * Gets evidence XML given a result buffer and rule name.
   *
   * @param buffer Evidence buffer.
   * @param nodeID name of rule who's data items we want to view.
   *
   * @return the evidence as an XML string
   *
   * @throws AppException Thrown if a problem occurs.
   */
  public String getEvidenceXMLForSingleRule(final ResultBuffer buffer,
    final String nodeID) throws AppException {

    final List<DataItemDetails> dataItemsUsed =
      buffer.getDataItemsUsed(nodeID);
    final int position = buffer.getPosition(nodeID);
    // Duplicate groups collapse through Group.equals, so each group appears once, in the order its
    // first data item was used.
    final Set<Group> groups = buildGroupsForSingleRule(dataItemsUsed);

    final Document evidenceDocument = new Document();
    final Element evidenceElement = new Element("evidence");
    evidenceDocument.addContent(evidenceElement);

    addGroupElementsForSingleRule(groups, evidenceElement, dataItemsUsed,
      position);

    return XMLUtil.getAsString(evidenceDocument);
  }

  /**
   * Builds the set of groups for the data items used by a single rule.
   *
   * @param dataItemsUsed List of data items used in the rule.
   *
   * @return Set of groups in the order the data items were used.
   *
   * @throws AppException Thrown if a problem occurs.
   */
  private Set<Group> buildGroupsForSingleRule(
    final List<DataItemDetails> dataItemsUsed) throws AppException {

    final Set<Group> groups = new LinkedHashSet<Group>();

    final Iterator<DataItemDetails> i = dataItemsUsed.iterator();

    while (i.hasNext()) {
      final DataItemDetails itemDetails = i.next();
      // The description value is not part of equality, so it does not stop duplicates from
      // collapsing.
      final Group group = new Group(itemDetails.getSubRuleSetContextID());
      group.setName(itemDetails.getRDOName());
      group.setListRecordNo(itemDetails.getListRecordNumber());
      group.setDescriptionItemValue(getDescriptionValue(itemDetails));
      groups.add(group);
    }

    return groups;
  }

  /**
   * Gets the initial value of the description item of the list record the
   * given data item belongs to.
   *
   * @param itemDetails Details of a data item.
   *
   * @return The description item value, or null if the data item is not in a
   * list or no description item is found.
   *
   * @throws AppException Thrown if a problem occurs.
   */
  private String getDescriptionValue(final DataItemDetails itemDetails)
    throws AppException {

    // Returns the initial value of the first evidence item that is the description item of the
    // same list record and context. Items outside a list have no description and return null
    // straight away.
    final Iterator<EvidenceItem> i = this.evidence.values().iterator();

    if (itemDetails.getListRecordNumber() == null) {
      return null;
    }

    EvidenceItem evidenceItem = null;

    while (i.hasNext()) {
      evidenceItem = i.next();

      // Group names and list record numbers are compared without a null guard. An evidence item
      // with a null parent or a null record number throws here once the details carry a record
      // number.
      if (evidenceItem.getParentName().equals(itemDetails.getRDOName())
        && evidenceItem.getListRecordNo()
          .equals(itemDetails.getListRecordNumber())
        && evidenceItem.isDescriptionItem()
        && evidenceItem.getSubRuleSetContextID()
          .equals(itemDetails.getSubRuleSetContextID())) {
        return evidenceItem.getInitialValue();
      }
    }

    return null;
  }

  /**
   * Adds the required elements for a single rule.
   *
   * @param groups List of groups for the rule.
   * @param evidenceElement JDom element.
   * @param dataItemsUsed List of data items used in the rule.
   * @param position Position of the rule.
   *
   * @throws AppException Thrown if a problem occurs.
   */
  private void addGroupElementsForSingleRule(final Set<Group> groups,
    final Element evidenceElement, final List<DataItemDetails> dataItemsUsed,
    final int position) throws AppException {

    final Iterator<Group> i = groups.iterator();

    while (i.hasNext()) {
      final Group group = i.next();
      final Element groupElement =
        addGroupXMLElement(evidenceElement, group);

      final Iterator<DataItemDetails> j = dataItemsUsed.iterator();

      // Walks every used data item for each group, so the cost is groups times items. This keeps
      // the items in their usage order.
      while (j.hasNext()) {
        final DataItemDetails dataItemDetails = j.next();
        final Group itemGroup =
          new Group(dataItemDetails.getSubRuleSetContextID());
        itemGroup.setName(dataItemDetails.getRDOName());
        itemGroup.setListRecordNo(dataItemDetails.getListRecordNumber());

        // The description value is left unset on itemGroup, and equals() ignores it anyway.
        if (itemGroup.equals(group)) {
          addItemElementForSingleRule(groupElement, dataItemDetails,
            position);
        }
      }
    }
  }

  /**
   * Adds an item element to the XML for a single rule.
   *
   * @param groupElement Group element to add item to.
   * @param dataItemDetails Details of a data item.
   * @param position Position of the rule.
   *
   * @throws AppException Thrown if a problem occurs.
   */
  private void addItemElementForSingleRule(final Element groupElement,
    final DataItemDetails dataItemDetails, final int position)
    throws AppException {

    final EvidenceList.EvidenceItem evidenceItem =
      getEvidenceItem(dataItemDetails);

    // Data items that have no recorded evidence are left out of the XML without raising an error.
    if (evidenceItem != null) {
      final Element itemElement = new Element("item");
      groupElement.addContent(itemElement);
      setItemAttributes(itemElement, evidenceItem);
      setPositionedValueForSingleRule(itemElement, evidenceItem, position);
    }
  }

  /**
   * Sets the positioned value for a single rule.
   *
   * @param itemElement XML item element.
   * @param evidenceItem EvidenceItem object
   * @param position Position of the rule.
   *
   * @throws AppException Thrown if a problem occurs.
   */
  private void setPositionedValueForSingleRule(final Element itemElement,
    final EvidenceList.EvidenceItem evidenceItem, final int position)
    throws AppException {

    final EvidenceList.Value value =
      evidenceItem.getValueAtPosition(position);

    setInitialItemValue(itemElement, evidenceItem, value);
  }

  /**
   * Gets an EvidenceItem object for the given details.
   *
   * @param dataItemDetails Details of a data item.
   *
   * @return EvidenceItem object for the given details.
   */
  public EvidenceItem getEvidenceItem(
    final DataItemDetails dataItemDetails) {

    final Iterator<EvidenceItem> i = this.evidence.values().iterator();

    while (i.hasNext()) {
      final EvidenceItem evidenceItem = i.next();

      if (evidenceItem.matches(dataItemDetails)) {
        return evidenceItem;
      }
    }

    return null;
  }

  /**
   * Returns "" unless evidence text building is on. Otherwise it returns one line per item, with
   * lines that share a crc index (and list entry) merged across nested contexts.
   */
  public String getEvidenceText(final RulesContext context)
    throws AppException {

    // if evidence tracing is not on, do nothing
    if (!context.isEvidenceTextBuild()) {
      return "";
    }

    final StringBuffer answer = new StringBuffer();
    final boolean nestedContextsInd =
      context.getChildContexts().size() > 0;
    final HashMap<Integer, ArrayList<String>> indexMap =
      new HashMap<Integer, ArrayList<String>>();

    // collect evidence from this context and its child contexts
    final List<String> collectedEvidence =
      EvidenceList.getEvidenceTextTree(context, indexMap,
        nestedContextsInd);
    final LinkedHashSet<String> evidenceList = new LinkedHashSet<String>();

    for (String evidenceLine : collectedEvidence) {
      final StringTokenizer tokenizer =
        new StringTokenizer(evidenceLine, "\t");
      final String crcIndex = tokenizer.nextToken();
      final String listEntryRecNo = getListRecordNo(tokenizer);

      if (listEntryRecNo != null) {
        // With no child contexts, list entries are kept one line per entry. The set only drops
        // lines that are exactly identical.
        if (!nestedContextsInd) {
          evidenceList.add(evidenceLine);
        } else {
          buildEvidenceList(nestedContextsInd, evidenceList, evidenceLine,
            crcIndex, listEntryRecNo);
        }
      } else {
        buildEvidenceList(nestedContextsInd, evidenceList, evidenceLine,
          crcIndex, listEntryRecNo);
      }
    }

    for (String nextEvidenceText : evidenceList) {
      answer.append(nextEvidenceText);
    }

    return answer.toString();
  }

  /**
   * Replaces an earlier line for the same crc index and list entry with the merged line. The
   * merged line moves to the end of the set's iteration order.
   */
  private void buildEvidenceList(final boolean nestedContextsInd,
    final LinkedHashSet<String> evidenceList, final String evidenceLine,
    final String crcIndex, final String listEntryRecNo) {

    final String existingEvidenceLine =
      EvidenceList.getOriginalValue(crcIndex, listEntryRecNo, evidenceList);

    if (existingEvidenceLine == null) {
      evidenceList.add(evidenceLine);
    } else {
      evidenceList.remove(existingEvidenceLine);

      evidenceList.add(mergeEvidence(existingEvidenceLine, evidenceLine,
        listEntryRecNo, nestedContextsInd));
    }
  }

  /**
   * Get rid of first value if duplicate is its value.
   *
   * @param evidence Tab separated evidence line.
   *
   * @return The evidence line without the duplicated first position and
   * value.
   */
  private String removeDuplicateInitialEntry(final String evidence) {

    final StringTokenizer tokenizer = new StringTokenizer(evidence, "\t");
    int tokenNum = 0;
    String initialValue = "";
    String value;
    String firstValue = "";
    String firstPosition = "";

    while (tokenizer.hasMoreTokens() && tokenNum <= 5) {
      value = tokenizer.nextToken();

      // Strip out any new line chars.
      if (value != null) {
        value = value.replaceAll("[\\n]", "");
      }

      if (tokenNum == 1) { // initial value
        initialValue = value;
      } else if (tokenNum == 4) { // first value position
        firstPosition = value;
      } else if (tokenNum == 5) { // first value
        firstValue = value;
      }

      tokenNum++;
    }

    String string = evidence;

    if (initialValue != null && initialValue.equals(firstValue)) {
      final StringBuffer replaceString = new StringBuffer();
      replaceString.append("\t");
      replaceString.append(firstPosition);
      replaceString.append("\t");
      replaceString.append(firstValue);
      // The text is quoted so that replaceFirst matches it literally.
      string = evidence.replaceFirst(Pattern.quote(replaceString.toString()), "");
    }

    return string;
  }

  private static String getOriginalValue(final String crcIndex,
    final String listRecordNo, final LinkedHashSet<String> evidenceList) {

    for (String nextEvidence : evidenceList) {

      // startsWith alone would let index "1" match "12". The exact token comparison below rules
      // that out.
      if (nextEvidence.startsWith(crcIndex)) {
        final StringTokenizer tokenizer =
          new StringTokenizer(nextEvidence, "\t");

        // Compare crc index
        if (crcIndex.equals(tokenizer.nextToken())) {
          // Return only if either list Rec no is null or tokens match
          if (listRecordNo == null
            || getListRecordNo(tokenizer).equals(listRecordNo)) {
            return nextEvidence;
          }
        }
      }
    }

    return null;
  }

  /**
   * Continues from the tokenizer's current position. After the index token is consumed, the second
   * token read is the list record number field.
   */
  private static String getListRecordNo(final StringTokenizer tokenizer) {

    int tokenNum = 0;

    while (tokenizer.hasMoreTokens()) {
      final String value = tokenizer.nextToken();
      tokenNum++;

      if (tokenNum == 2 && value != null) {
        return value.trim();
      }
    }

    return null;
  }

  /**
   * Fewer than 4 tokens means the line has no initial-position field yet, so one must be added
   * before positioned values are appended.
   */
  boolean isInitialPositionRequired(final String currentMergedEvidence) {

    final StringTokenizer tokens =
      new StringTokenizer(currentMergedEvidence, "\t");
    int tokenCtr = 0;

    while (tokens.hasMoreTokens()) {
      tokens.nextToken();
      tokenCtr++;

      if (tokenCtr == 4) {
        return false;
      }
    }

    return true;
  }

  /**
   * Appends the positioned values of evidenceToMerge to currentMergedEvidence. Each appended
   * position must be greater than the one before it, so pairs already covered are skipped.
   */
  private String mergeEvidence(final String currentMergedEvidence,
    final String evidenceToMerge, final String listEntryRecNo,
    final boolean nestedContextsInd) {

    if (currentMergedEvidence.trim().equals(evidenceToMerge.trim())) {
      return currentMergedEvidence.trim();
    }

    final StringBuffer mergedValue = new StringBuffer();
    mergedValue.append(currentMergedEvidence.replaceAll("[\\n]", ""));
    String value;

    if (nestedContextsInd
      && isInitialPositionRequired(currentMergedEvidence)) {
      // Non-list lines have no record number field, so an empty one is added to keep the position
      // in its column.
      if (listEntryRecNo == null) {
        mergedValue.append("\t");
      }

      mergedValue.append("\t");

      // initial position is always zero
      mergedValue.append("0");
    }

    final String removeDupsEntries =
      removeDuplicateInitialEntry(evidenceToMerge);
    // The first token after the index is the initial value. It is re-emitted as a value paired
    // with this line's initial position.
    final StringTokenizer evidToMergeTokens =
      new StringTokenizer(removeDupsEntries, "\t");
    evidToMergeTokens.nextToken(); // skip crcIndex

    value = evidToMergeTokens.nextToken();

    if (value != null) {
      value = value.trim();
    } else {
      value = "";
    }

    String position = null;

    // existing entries skip first entry
    if (evidToMergeTokens.hasMoreTokens()) { // skip list entry rec no
      evidToMergeTokens.nextToken();
      mergedValue.append("\t");

      // position
      position = evidToMergeTokens.nextToken().trim();
      mergedValue.append(position);
      mergedValue.append("\t");

      // value
      mergedValue.append(value);
    }

    // Merge position value combos that do not exist in current
    // mergedValue.
    while (evidToMergeTokens.hasMoreTokens()) {

      final StringBuffer evidenceItem = new StringBuffer();

      // position
      final String nextValuePosition =
        evidToMergeTokens.nextToken().replaceAll("[\\n]", "");
      evidenceItem.append("\t");
      evidenceItem.append(nextValuePosition);

      // value
      if (evidToMergeTokens.hasMoreTokens()) {
        final String nextValue = evidToMergeTokens.nextToken();

        if (nextValue != null) {
          evidenceItem.append("\t");
          evidenceItem.append(nextValue.replaceAll("[\\n]", ""));
        }
      }

      // position is null here when the line had no second field, and isPositionEqualOrGreater then
      // throws NullPointerException.
      if (!isPositionEqualOrGreater(position, nextValuePosition)) {
        mergedValue.append(evidenceItem);
      }

      // Store last position
      position = nextValuePosition;
    }

    final String removeDups =
      removeDuplicateInitialEntry(mergedValue.toString());
    mergedValue.delete(0, mergedValue.length());
    mergedValue.append(removeDups);

    mergedValue.append("\n");

    return mergedValue.toString();
  }

  /**
   * Positions must be decimal integers. A non-numeric position throws NumberFormatException.
   */
  private boolean isPositionEqualOrGreater(final String position,
    final String newPos) {

    if (position.equals(newPos)) {
      return true;
    } else {
      return Integer.parseInt(position) > Integer.parseInt(newPos);
    }
  }

  /**
   * Lists this context's lines first, then each child's lines depth-first. indexMap is shared
   * across the whole walk, so what one context writes depends on the contexts walked before it.
   */
  private static List<String> getEvidenceTextTree(
    final RulesContext context,
    final HashMap<Integer, ArrayList<String>> indexMap,
    final boolean nestedContexts) throws AppException {

    final LinkedList<String> answer = new LinkedList<String>();
    final Iterator<EvidenceItem> i =
      context.getEvidenceUsed().getEvidenceList().evidence.values()
        .iterator();

    while (i.hasNext()) {
      final EvidenceItem evidenceItem = i.next();
      final String evidenceText =
        evidenceItem.getEvidenceText(context, indexMap, nestedContexts)
          .toString();

      // don't add lines with no content
      if (evidenceText.length() != 0) {
        answer.addLast(evidenceText);
      }
    }

    // if there is a child then recurse into it
    final Iterator<RulesContext> iter = context.getChildContexts().iterator();

    while (iter.hasNext()) {
      answer.addAll(getEvidenceTextTree(iter.next(), indexMap,
        nestedContexts));
    }

    return answer;
  }

  public String getEvidenceAsText() throws AppException {

    // Reserves about 200 characters per item, to cut down on buffer growth.
    final StringBuffer buffer = new StringBuffer(200 * evidence.size());

    final Iterator<EvidenceItem> i = evidence.values().iterator();

    while (i.hasNext()) {
      final EvidenceItem item = i.next();
      appendOneLine(buffer, item);
    }

    return buffer.toString();
  }

  /**
   * Appends a single EvidenceItem as a text record/line into a StringBuffer.
   *
   * @param buffer StringBuffer to append text to.
   * @param item EvidenceItem to write.
   *
   * @throws AppException Thrown if a value cannot be obtained from the
   * EvidenceItem.
   */
  private void appendOneLine(final StringBuffer buffer,
    final EvidenceItem item) throws AppException {

    buffer.append(item.getItemName());
    buffer.append("\t");
    buffer.append(getLastValue(item));
    buffer.append("\t");
    buffer.append(item.getType());
    buffer.append("\t");
    buffer.append(item.getFullParentName());
    buffer.append("\t");
    buffer.append(getDescription(item));
    buffer.append("\t");
    buffer.append(item.getDisplayName());
    buffer.append("\t");
    buffer.append(item.getItemBaseForMetaData().getCodeTableName());
    buffer.append("\t");
    buffer.append(String.valueOf(item.isVisible()));
    buffer.append("\n");
  }

  private String getDescription(final EvidenceItem item) throws AppException {

    final RDO rdo = Editor.getRulesDataObject(item.getParentName());
    final String displayName = rdo.getMultiLanguageDisplayName();

    if (item.getListRecordNo() == null) {
      return displayName;
    }

    // Needs setDescriptionMap to have been called. A record without a description value shows
    // its record number, as the engine's default description does.
    String descVal = descValueMap.get(item.getFullParentName());
    if (descVal == null) {
      descVal = item.getListRecordNo();
    }

    final StringBuffer descItemText =
      new StringBuffer(3 + descVal.length());
    descItemText.append(' ');
    descItemText.append("[");
    descItemText.append(descVal);
    descItemText.append("]");

    return ItemGroup.updateMultilanguageTextWithRecordDescription(
      displayName, descItemText.toString());
  }

  /**
   * Returns the last value from an EvidenceItem object.
   *
   * @param item EvidenceItem to provide the value for.
   *
   * @return Last entered value from the EvidenceItem object, or an empty
   * string if it is not set.
   *
   * @throws AppException Thrown if an error occurs getting the value from the
   * EvidenceItem object.
   */
  private String getLastValue(final EvidenceItem item) throws AppException {

    // Throws EmptyStackException when the item has no values.
    final Value value = item.getValues().peek();

    if (value.isNotSet()) {
      return "";
    } else {
      return getValue(item, value);
    }
  }

  /**
   * Returns the highest list record number among this list's items, or 0 if there are none. Record
   * numbers must be decimal integers, with surrounding spaces allowed.
   */
  public int getListRDOSize(final String rdoName,
    final String subrulesetContextID) {

    // construct a temp object for naming attributes
    final DataItemDetails details = new DataItemDetails();
    details.setRDOName(rdoName);

    // With a null id, the details keep their default id, which is whatever DataItemDetails sets.
    if (subrulesetContextID != null) {
      details.setSubRuleSetContextID(subrulesetContextID);
    }

    final Iterator<EvidenceItem> i = evidence.values().iterator();
    int size = 0;

    // Get list entries that match the attributes
    EvidenceItem evidenceItem = null;
    int num = 0;

    while (i.hasNext()) {
      evidenceItem = i.next();

      final boolean groupNamesEqual =
        evidenceItem.groupName == null && details.getRDOName() == null
          || evidenceItem.groupName != null
          && evidenceItem.groupName.equals(details.getRDOName());
      final boolean subRuleSetContextIDsEqual =
        evidenceItem.subRuleSetContextID
          .equals(details.getSubRuleSetContextID());

      if (groupNamesEqual && subRuleSetContextIDsEqual
        && evidenceItem.listRecordNo != null) {
        num = Integer.parseInt(evidenceItem.listRecordNo.trim());

        if (num > size) {
          size = num;
        }
      }
    }

    return size;
  }

  public String getDataItemFinalValue(final String rdoName,
    final String dataItemName, final int listIterationNumber,
    final String subrulesetContextID) throws AppException {

    // construct a temp object for naming attributes
    final DataItemDetails details = new DataItemDetails();
    details.setRDOName(rdoName);
    details.setDataItemName(dataItemName);

    // A list iteration number of 0 means the item is not in a list, so no record number is set.
    if (listIterationNumber != 0) {
      details.setListRecordNumber(Integer.toString(listIterationNumber));
    }

    if (subrulesetContextID != null) {
      details.setSubRuleSetContextID(subrulesetContextID);
    }

    final EvidenceList.EvidenceItem eItem = getEvidenceItem(details);

    if (eItem != null) {
      return getLastValue(eItem);
    }

    return null;
  }

  public String getDataItemLastValue(final String rdoName,
    final String dataItemName, final String descriptionValue,
    final String subrulesetContextID) throws AppException {

    // construct a temp object for naming attributes
    final DataItemDetails details = new DataItemDetails();
    details.setRDOName(rdoName);
    details.setDataItemName(dataItemName);

    if (descriptionValue != null) {
      details.setDescriptionValue(descriptionValue);
    }

    if (subrulesetContextID != null) {
      details.setSubRuleSetContextID(subrulesetContextID);
    }

    final EvidenceList.EvidenceItem eItem = getLastEvidenceItem(details);

    if (eItem == null) {
      return "";
    } else {
      return getLastValue(eItem);
    }
  }

  private EvidenceList.EvidenceItem getLastEvidenceItem(
    final DataItemDetails dataItemDetails) {

    final Iterator<EvidenceItem> i = evidence.values().iterator();

    while (i.hasNext()) {
      final EvidenceList.EvidenceItem evidenceItem = i.next();

      if (evidenceItem.matchesWithDescValue(dataItemDetails, descValueMap)) {
        return evidenceItem;
      }
    }

    return null;
  }

  public String getFullEvidenceXMLForDisplay(
    final ResultBuffer resultBuffer) throws AppException {

    final Document evidenceDocument = new Document();
    final Element evidenceElement = new Element("evidence");
    evidenceDocument.setRootElement(evidenceElement);

    final Set<Group> groupSet = buildGroupSet();

    final Iterator<Group> i = groupSet.iterator();

    while (i.hasNext()) {

      final Group group = i.next();
      addGroupElement(evidenceElement, group, resultBuffer);
    }

    return XMLUtil.getAsString(evidenceDocument);
  }

  private void addGroupElement(final Element evidenceElement,
    final Group group, final ResultBuffer resultBuffer)
    throws AppException {

    final Element groupElement = addGroupXMLElement(evidenceElement, group);

    addItems(groupElement, group, resultBuffer);
  }

  private Element addGroupXMLElement(final Element evidenceElement,
    final Group group) throws AppException {

    final Element groupElement = new Element("group");
    String groupIdSuffix = group.getSubRuleSetContextID();

    // A non-empty context id becomes a prefix: "ctx" gives "ctx.Rdo [3]".
    if (groupIdSuffix.equals("")) {
      groupIdSuffix = "";
    } else {
      groupIdSuffix = groupIdSuffix + '.';
    }

    groupElement.setAttribute("id", EvidenceItem
      .getParentWithIndexInformation(groupIdSuffix + group.getName(),
        group.getListRecordNo()));

    groupElement.setAttribute("display-name", getGroupDisplayName(group));
    evidenceElement.addContent(groupElement);

    return groupElement;
  }

  private String getGroupDisplayName(final Group group) throws AppException {

    final RDO rdo = Editor.getRulesDataObject(group.getName());

    final String displayName = rdo.getDisplayNameUserLocale();

    return EvidenceItem.getParentWithIndexInformation(displayName,
      group.getDescriptionItemValue());
  }

  private void addItems(final Element groupElement, final Group group,
    final ResultBuffer resultBuffer) throws AppException {

    final Iterator<EvidenceItem> i = evidence.values().iterator();

    while (i.hasNext()) {

      final EvidenceItem item = i.next();

      if (isEqual(item, group)) {

        final Group groupForItem = new Group(item.getSubRuleSetContextID());
        groupForItem.setName(item.getParentName());
        groupForItem.setListRecordNo(item.getListRecordNo());

        final Element itemElement = new Element("item");
        groupElement.addContent(itemElement);

        updateItemAndAddValues(itemElement, item, resultBuffer);
      }
    }
  }

  private boolean isEqual(final EvidenceItem item, final Group group) {

    final String name = item.getParentName();
    final String listRecordNo = item.getListRecordNo();
    final String subRuleSetContextID = item.getSubRuleSetContextID();

    final boolean namesEqual =
      name == null && group.getName() == null
        || name != null && name.equals(group.getName());
    final boolean recordNumbersEqual =
      listRecordNo == null && group.getListRecordNo() == null
        || listRecordNo != null
        && listRecordNo.equals(group.getListRecordNo());
    final boolean subRuleSetContextIDsEqual =
      subRuleSetContextID.equals(group.getSubRuleSetContextID());

    return namesEqual && recordNumbersEqual && subRuleSetContextIDsEqual;
  }

  /**
   * The first value becomes the initial-value attribute. Each later value becomes a positioned
   * child element. The attributes are rewritten on every pass, which leaves the result the same.
   */
  private void updateItemAndAddValues(final Element itemElement,
    final EvidenceItem item, final ResultBuffer resultBuffer)
    throws AppException {

    final Iterator<Value> i = item.getValues().iterator();
    int counter = 0;

    while (i.hasNext()) {

      final Value value = i.next();

      if (counter == 0) {
        setInitialItemValue(itemElement, item, value);
      } else {
        addPositionedValue(itemElement, value, resultBuffer, item);
      }

      setItemAttributes(itemElement, item);
      counter++;
    }
  }

  private void setItemAttributes(final Element itemElement,
    final EvidenceItem item) throws AppException {

    itemElement.setAttribute("name", item.getItemName());
    itemElement.setAttribute("display-name", item.getDisplayNameUserLocale());
    itemElement.setAttribute("visible", String.valueOf(item.isVisible()));
    itemElement.setAttribute("type", item.getType());
  }

  private void addPositionedValue(final Element itemElement,
    final Value value, final ResultBuffer resultBuffer,
    final EvidenceItem item) throws AppException {

    final Element valueElement = new Element("value");
    valueElement.setAttribute("position", String.valueOf(value.getPosition()));
    valueElement.setAttribute("value", getValue(item, value));

    final String result = resultBuffer.getResultAtPosition(value.getPosition());
    valueElement.setAttribute("description", result);
    itemElement.addContent(valueElement);
  }

  private void setInitialItemValue(final Element itemElement,
    final EvidenceItem item, final Value value) throws AppException {

    if (value.isNotSet()) {
      itemElement.setAttribute("no-value", "true");
      itemElement.setAttribute("initial-value", "");
    } else {
      itemElement.setAttribute("initial-value", getValue(item, value));
    }
  }

  private String getValue(final EvidenceItem item, final Value value)
    throws AppException {

    // Boolean items store 1 and 0. Only those two values on a boolean item are shown as true and
    // false, and everything else passes through unchanged.
    if (("1".equals(value.getValue()) || "0".equals(value.getValue()))
      && item.getItemBaseForMetaData() instanceof ItemSVR_BOOLEAN) {
      return "1".equals(value.getValue()) ? "true" : "false";
    } else {
      return value.getValue();
    }
  }

  private Set<Group> buildGroupSet() throws AppException {

    final Set<Group> groupSet = new LinkedHashSet<Group>();

    final Iterator<EvidenceItem> i = evidence.values().iterator();

    while (i.hasNext()) {

      final EvidenceItem item = i.next();
      final Group group = new Group(item.getSubRuleSetContextID());
      group.setName(item.getParentName());
      group.setListRecordNo(item.getListRecordNo());

      // Re-adding after removal makes the stored group carry the description value. Without the
      // removal the add would keep the earlier group, because equals() ignores the description.
      // The group also moves to the end of the iteration order.
      if (item.isDescriptionItem()) {
        group.setDescriptionItemValue(item.getInitialValue());
        groupSet.remove(group);
      }

      groupSet.add(group);
    }

    return groupSet;
  }

  /**
   * Records one value an evidence item took and the rule-set position where it took it. A position
   * of -1 means the value was not reached at a known position, and is set before any setter runs.
   */
  public static class Value {

    private int changedAt;

    private String value;

    private boolean isNotSet;

    {
      changedAt = -1;
    }

    @Override
    public boolean equals(final Object obj) {

      // The cast is unchecked, so comparing a Value with any other type throws ClassCastException
      // instead of returning false. Comparing with null throws NullPointerException.
      final Value param = (Value) obj;
      final boolean positionsEqual = param.getPosition() == changedAt;
      final boolean isNotSetEqual = param.isNotSet() == isNotSet;
      boolean valuesEqual = false;

      if (value == null && param.getValue() == null) {
        valuesEqual = true;
      } else if (value == null && param.getValue() != null) {
        valuesEqual = false;
      } else if (value != null && param.getValue() == null) {
        valuesEqual = false;
      } else {
        valuesEqual = value.equals(param.getValue());
      }

      return positionsEqual && isNotSetEqual && valuesEqual;
    }

    /**
     * True only for a value still in its "not set" state with no position, the state
     * setValueNothing(true) produces. addEvidenceItems uses this to skip such values when merging.
     */
    public boolean isInitialValue() {

      boolean answer = false;

      if (changedAt == -1 && isNotSet && value == null) {
        answer = true;
      }

      return answer;
    }

    @Override
    public int hashCode() {

      // This throws NullPointerException when value is null, which is the case for every not-set
      // value. A Value that is not set cannot go into a hashed collection.
      return value.hashCode() + changedAt + (isNotSet ? 1 : 0);
    }

    /**
     * Writes "\t<position>\t<value>", one position/value pair of an evidence text line. For
     * position 12 and value "5" it appends "\t12\t5".
     */
    public void appendValueToBuffer(final StringBuffer buffer) {

      buffer.append("\t");
      buffer.append(changedAt);
      buffer.append("\t");
      buffer.append(value);
    }

    public void setValue(final String value) {

      this.value = value;
    }

    public String getValue() {

      return value;
    }

    public void setPosition(final int position) {

      this.changedAt = position;
    }

    public int getPosition() {

      return this.changedAt;
    }

    /**
     * Clearing also drops any value and position, so the result matches isInitialValue(). Passing
     * false only clears the flag and keeps the old value and position.
     */
    public void setValueNothing(final boolean b) {

      isNotSet = b;

      if (b) {
        value = null;
        changedAt = -1;
      }
    }

    public boolean isNotSet() {

      return isNotSet;
    }

    public void setNotSet(final boolean isNotSet) {

      this.isNotSet = isNotSet;
    }
  }

  /**
   * Holds the history of one data item. The values stack is in the order the values arrived:
   * element 0 is the initial value and peek() is the latest. Matching across rule sets uses group
   * name, list record number and sub rule set context id.
   */
  public static class EvidenceItem {

    private ItemBase item;

    private String listRDOIndex;

    private Stack<Value> values;

    private String itemName;

    private String groupName;
    private String listRecordNo;

    private String descriptionItemValue;
    /**
     * The rule-set position at which this item was first recorded. In nested-context text it is
     * written in place of the fixed 0 or 1 initial-position marker.
     */
    private int zeroPosition;

    private String subRuleSetContextID = ""; // default

    {
      values = new Stack<Value>();
    }

    /**
     * Returns the value with the highest position that is still at or below the given position.
     * The first value seen is taken as the starting candidate even when its position is too high.
     * Values at -1 always qualify. For example, with positions -1, 3 and 8 and a requested
     * position of 5, the value at 3 is returned.
     */
    public Value getValueAtPosition(final int position) throws AppException {

      final Iterator<Value> i = values.iterator();
      Value latestValue = null;

      while (i.hasNext()) {
        final Value value = i.next();

        if (latestValue == null
          || value.getPosition() <= position
          && latestValue.getPosition() < value.getPosition()) {
          latestValue = value;
        }
      }

      if (latestValue == null) {
        // This exception is only thrown when the values stack is empty, because the first element
        // always becomes the candidate.
        throw new AppException(RULES.ID_DATAITEM_NO_VALUE)
          .arg(item.getQualifiedName());
      }

      return latestValue;
    }

    /**
     * Requires an exact item name match. Group name and list record number count as equal when
     * both are null. The sub rule set context id must match exactly, and a null id on the details
     * throws nothing but never matches.
     */
    public boolean matches(final DataItemDetails dataItemDetails) {

      if (itemName.equals(dataItemDetails.getDataItemName())) {
        final boolean groupNamesEqual =
          groupName == null && dataItemDetails.getRDOName() == null
            || groupName != null
            && groupName.equals(dataItemDetails.getRDOName());
        final boolean recordNumbersEqual =
          listRecordNo == null
            && dataItemDetails.getListRecordNumber() == null
            || listRecordNo != null
            && listRecordNo.equals(dataItemDetails.getListRecordNumber());
        final boolean subRuleSetContextIDsEqual =
          subRuleSetContextID.equals(dataItemDetails.getSubRuleSetContextID());

        if (groupNamesEqual && recordNumbersEqual && subRuleSetContextIDsEqual) {
          return true;
        }
      }

      return false;
    }

    /**
     * Works like matches(), but identifies the list entry by the description value stored in
     * descValueMap under the full parent name, not by the record number. A null map throws
     * NullPointerException.
     */
    boolean matchesWithDescValue(final DataItemDetails dataItemDetails,
      final HashMap<String, String> descValueMap) {

      if (itemName.equals(dataItemDetails.getDataItemName())) {
        final boolean groupNamesEqual =
          groupName == null && dataItemDetails.getRDOName() == null
            || groupName != null
            && groupName.equals(dataItemDetails.getRDOName());

        final String evidItemDesc = descValueMap.get(getFullParentName());

        final boolean descValsEqual =
          dataItemDetails.getDescriptionValue() == null
            && evidItemDesc == null
            || dataItemDetails.getDescriptionValue() != null
            && dataItemDetails.getDescriptionValue().equals(evidItemDesc);

        final boolean subRuleSetContextIDsEqual =
          subRuleSetContextID.equals(dataItemDetails.getSubRuleSetContextID());

        if (groupNamesEqual && descValsEqual && subRuleSetContextIDsEqual) {
          return true;
        }
      }

      return false;
    }

    public String getType() throws AppException {

      return (getItemBaseForMetaData().getType());
    }

    /**
     * Looks up the item definition by short name in the rules data object named by groupName. It
     * returns null when no item matches, so every caller that dereferences the result then throws
     * NullPointerException.
     */
    public ItemBase getItemBaseForMetaData() throws AppException {

      final RDO rdo = Editor.getRulesDataObject(groupName);
      final DataItem[] dataItems = rdo.getItems();
      DataItem dataItemObj = null;

      for (int i = 0; i < dataItems.length; i++) {

        if (itemName.equals(dataItems[i].getShortName())) {
          dataItemObj = dataItems[i];
          break;
        }
      }

      if (dataItemObj == null) {
        return null;
      } else {
        return dataItemObj.getItemBase();
      }
    }

    public boolean isVisible() throws AppException {

      return (getItemBaseForMetaData().isVisible());
    }

    public boolean isDescriptionItem() throws AppException {

      return (getItemBaseForMetaData().isDescriptionItem());
    }

    public String getDisplayName() throws AppException {

      return (getItemBaseForMetaData().getDescription());
    }

    public String getDisplayNameUserLocale() throws AppException {

      final String multiLanguageDisplayName = getDisplayName();

      // A blank multi-language name falls back to the item's own name, so the display name
      // attribute is never empty.
      if (multiLanguageDisplayName.trim().length() == 0) {
        return getItemName();
      } else {
        return RuleSet.getTextInUserLanguage(multiLanguageDisplayName);
      }
    }

    public String getListRecordNo() {

      return listRecordNo;
    }

    public String getParentName() {

      return groupName;
    }

    /**
     * Builds one tab-separated evidence line: "index\tinitial[\tdescription][\tinitial-position]"
     * followed by "\tposition\tvalue" for each later value. Items whose index cannot be resolved
     * in this context give an empty buffer, and callers drop empty lines.
     */
    public StringBuffer getEvidenceText(final RulesContext context)
      throws AppException {

      final StringBuffer buffer = new StringBuffer(50);
      final int itemIndex;

      try {
        itemIndex = item.getIndex(context);
      } catch (final AppException e) {
        // only report evidence for items in evidence
        return buffer;
      }

      final ListIterator<Value> i = this.values.listIterator();
      final boolean hasMultipleValues = this.values.size() > 1;
      // Throws NoSuchElementException when the stack is empty.
      Value value = i.next();

      // if initial value is nothing, then copy second over initial value
      if (hasMultipleValues && value.getValue() == null) {

        final Value nextValue = i.next();
        // Steps back so the loop below still emits the second value as a positioned entry.
        i.previous(); // reset the iterator
        value.setValue(nextValue.getValue());
        value.setNotSet(false);
      }

      final boolean isFirstValueNothing = value.isNotSet();

      buffer.append(itemIndex).append("\t");

      // if initial has been set to no value then need an index even
      // though it might not be needed
      final boolean isDescriptionIndexRequired =
        isFirstValueNothing || hasMultipleValues;

      // with multiple values the initial position must appear
      final boolean isNotSetRequired = hasMultipleValues;

      if (!isFirstValueNothing) {
        buffer.append(value.getValue());
      }

      if (item.getParentGroup() instanceof ItemListGroupDtls) {
        buffer.append("\t").append(
          item.getDescriptionItemValue());
      } else if (isDescriptionIndexRequired) {
        buffer.append("\t");
      }

      // A marker of 1 flags an initial value that is not set. A marker of 0 gives the initial
      // position when later values follow.
      if (isFirstValueNothing) {
        buffer.append("\t1");
      } else if (isNotSetRequired) {
        buffer.append("\t0");
      }

      // need to handle initial values correctly. Now we have added the
      // Value objects we need to append the rest of the values.
      while (i.hasNext()) {
        value = i.next();
        value.appendValueToBuffer(buffer);
      }

      buffer.append("\n");
      return buffer;
    }

    /**
     * Variant used for trees of contexts. indexMap records which item indexes, and which list
     * entries under each index, have already been written. In nested mode a repeat index is
     * written with zeroPosition in place of the 0 or 1 marker, so getEvidenceText(RulesContext)
     * can merge the lines by position.
     */
    StringBuffer getEvidenceText(final RulesContext context,
      final HashMap<Integer, ArrayList<String>> indexMap,
      final boolean nestedContexts) throws AppException {

      final StringBuffer buffer = new StringBuffer(50);
      final Integer itemIndex;

      try {
        itemIndex = item.getIndex(context);
      } catch (final AppException e) {
        // only report evidence for items in evidence
        return buffer;
      }

      final boolean indexExists = indexMap.containsKey(itemIndex);

      buffer.append(itemIndex.intValue()).append("\t");

      final ListIterator<Value> i = this.values.listIterator();
      final boolean hasMultipleValues = this.values.size() > 1;
      Value value = i.next();
      final boolean initialValueNotSet = value.isNotSet();

      if (!initialValueNotSet) {
        buffer.append(value.getValue());
      }

      final boolean isListRDO = item.getParentGroup().isListGroup();
      String listEntryRecNo = null;

      if (isListRDO) {
        buffer.append("\t");
        listEntryRecNo = item.getDescriptionItemValue();
        buffer.append(listEntryRecNo);

        if (nestedContexts) {
          final ArrayList<String> descNos = indexMap.get(itemIndex);

          // For list items the position only appears when this same list entry was already emitted
          // for this index in an earlier context.
          if (descNos != null && descNos.contains(listEntryRecNo)) {
            buffer.append("\t").append(zeroPosition);
          }
        }
      } else {
        // if initial has been set to no value then need an
        // index even though it might not be needed also set
        // empty index if we have multiple values
        final boolean isEmptyListEntryRecNoRequired =
          initialValueNotSet || hasMultipleValues;

        if (isEmptyListEntryRecNoRequired) {
          buffer.append("\t");
        }
      }

      // if initial value has been set to no value then need the
      // force notSet to appear
      if (initialValueNotSet) {
        if (nestedContexts && indexExists) {
          buffer.append("\t").append(zeroPosition);
        } else {
          buffer.append("\t").append(("1"));
        }
      } else if (hasMultipleValues) {
        if (nestedContexts && indexExists) {
          buffer.append("\t").append(zeroPosition);
        } else {
          buffer.append("\t").append(("0"));
        }
      } else if (nestedContexts && !hasMultipleValues && !isListRDO
        && indexExists) {
        // Non-list single-value items seen before still need a position. The empty field keeps the
        // position in the same column as list items.
        buffer.append("\t").append("\t").append(zeroPosition);
      }

      // need to handle initial values correctly. Now we have added
      // the Value objects we need to append the rest of the values.
      while (i.hasNext()) {
        value = i.next();
        value.appendValueToBuffer(buffer);
      }

      buffer.append("\n");

      if (nestedContexts) {
        ArrayList<String> listEntryRecordNos = null;

        if (!indexExists) {
          if (isListRDO) {
            listEntryRecordNos = new ArrayList<String>();
            listEntryRecordNos.add(listEntryRecNo);
          }

          // Non-list items store a null list here. Only the key's presence is used for them.
          indexMap.put(itemIndex, listEntryRecordNos);
        } else {
          if (isListRDO) {
            listEntryRecordNos = indexMap.get(itemIndex);

            // If the same index was first stored by a non-list item, this list is null and the
            // call throws NullPointerException.
            if (!listEntryRecordNos.contains(listEntryRecNo)) {
              listEntryRecordNos.add(listEntryRecNo);
            }
          }
        }
      }

      return buffer;
    }

    /**
     * Appends a value stamped with the context's current rule-set position. Callers decide whether
     * the value has really changed.
     */
    void addNewValue(final RulesContext context, final String stringValue) {

      final Value newValue = new Value();
      newValue.setValue(stringValue);
      newValue.setPosition(context.getPositionInRuleSet());
      values.add(newValue);
    }

    public void extractDescriptionItemValues(final RulesContext context)
      throws AppException, InformationalException {

      final ItemGroup group = item.getParentGroup();

      if (!group.isListGroup()) {
        return;
      }

      final ItemListGroupDtls listGroup = (ItemListGroupDtls) group;

      listRDOIndex = listGroup.getDescItem().getStringValue(context);
    }

    String getIndexValue() {

      return listRDOIndex;
    }

    public String getItemName() {

      if (item != null) {
        return item.getName();
      }

      return itemName;
    }

    public String getInitialValue() throws AppException {

      // Every item created by add() has an initial value, so this only fires for items built by
      // hand with an empty stack.
      if (values.empty()) {
        throw new AppException(RULES.ID_NO_INITIAL_VALUE);
      }

      final Value v = values.get(0);

      return v.isNotSet() ? null : v.getValue();
    }

    public String getFullParentName() {

      final String fullParentName =
        getParentWithIndexInformation(groupName, listRecordNo);

      return fullParentName;
    }

    public void setItemName(final String itemName) {

      this.itemName = itemName;
    }

    public void addValue(final Value value) {

      values.add(value);
    }

    public void setQualifiedItemName(final String qualifiedName) {

      // 46 is the character '.'. A name such as "Rdo.item" splits into group "Rdo" and item
      // "item". A name with no dot gives an index of -1, so substring(0, -1) throws
      // StringIndexOutOfBoundsException.
      final int dataItemIndexStart = qualifiedName.indexOf(46);

      itemName = qualifiedName.substring(dataItemIndexStart + 1);
      groupName = qualifiedName.substring(0, dataItemIndexStart);
    }

    public void setGroupName(final String groupName) {

      this.groupName = groupName;
    }

    public void setDescriptionItemValue(final String descriptionItemValue) {

      this.descriptionItemValue = descriptionItemValue;
    }

    public String getDescriptionItemValue() {

      return descriptionItemValue;
    }

    public void setListRecordNo(final String listRecordNo) {

      this.listRecordNo = listRecordNo;
    }

    /**
     * With a non-null index, "Income" and "2" give "Income [2]". With a null index the name is
     * returned unchanged, even when it is null.
     */
    public static String getParentWithIndexInformation(final String rdoName,
      final String index) {

      String resultName = rdoName;

      if (index != null) {
        resultName =
          new StringBuilder().append(rdoName).append(" ")
            .append("[").append(index).append("]").toString();
      }

      return resultName;
    }

    public ItemBase getItem() {

      return item;
    }

    public String getListRDOIndex() {

      return listRDOIndex;
    }

    public void setListRDOIndex(final String listRDOIndex) {

      this.listRDOIndex = listRDOIndex;
    }

    public Stack<Value> getValues() {

      return values;
    }

    public void setValues(final Stack<Value> values) {

      this.values = values;
    }

    public String getGroupName() {

      return groupName;
    }

    public void setItem(final ItemBase item) {

      this.item = item;
    }

    public String getSubRuleSetContextID() {

      return subRuleSetContextID;
    }

    public void setSubRuleSetContextID(final String subRuleSetContextID) {

      this.subRuleSetContextID = subRuleSetContextID;
    }

    /**
     * Indicates whether this EvidenceItem has been used.
     *
     * <p>
     * An EvidenceItem is considered to be used where it holds more than one
     * value or its last value has a position.
     *
     * @return <code>true</code> if this EvidenceItem has been used,
     * <code>false</code> otherwise.
     */
    public boolean isUsed() {

      boolean answer = false;

      if (values.size() != 0) {
        final Value firstValue = values.peek();

        // peek() is the last value, so a single value counts as used only when it carries a
        // position.
        if (values.size() > 1 || firstValue.changedAt != -1) {
          answer = true;
        }
      }

      return answer;
    }
  }

  /**
   * call with the object definition and its value and an attempt is made to
   * trace it if we know about this object.
   *
   * @param context the context to which the item relates
   * @param itemBase the definition of the item changed
   */
  public void add(final RulesContext context, final ItemBase itemBase) {

    // The key is the item definition itself, so each definition is tracked once per list.
    EvidenceItem evidenceItem = evidence.get(itemBase);

    if (evidenceItem == null) {
      evidenceItem = new EvidenceItem();
      evidenceItem.setSubRuleSetContextID(itemBase.getSubRuleSetContextID());
      evidenceItem.setItem(itemBase);

      final Value value = new Value();

      if (itemBase.isMissing()) {
        value.setNotSet(true);
      } else {
        value.setValue(itemBase.getCompressedStringValueNoLoad());
      }

      // The first time an item is seen fixes its zero position, and later changes never update it.
      evidenceItem.zeroPosition = context.getPositionInRuleSet();

      evidenceItem.getValues().add(value);
      evidence.put(itemBase, evidenceItem);
    } else {
      // get last item
      final Value value = evidenceItem.getValues().peek();

      // A value going missing after being set is never recorded. Only changes to a present value
      // are added.
      if (!itemBase.isMissing()) {
        final String stringValue =
          itemBase.getCompressedStringValueNoLoad();

        if (!value.isNotSet()) {
          // A value is added only when it differs from the last present value, which may be null.
          if (value.getValue() == null ? stringValue != null
            : !value.getValue().equals(stringValue)) {
            evidenceItem.addNewValue(context, stringValue);
          }
        } else {
          evidenceItem.addNewValue(context, stringValue);
        }
      }
    }
  }

  /**
   * @return an iterator which allows you to iterate through a series of
   * Evidence Items
   */
  public Iterator<EvidenceItem> iterator() {

    return evidence.values().iterator();
  }

  public void addEvidenceItem(final EvidenceItem evidenceItem) {

    // Items added by hand are keyed by themselves, not by an ItemBase. The (ItemBase) casts in
    // getEvidenceItemsUsed and clearEvidenceItems throw ClassCastException once such an item is
    // present.
    evidence.put(evidenceItem, evidenceItem);
  }

  /**
   * Gets the evidence map.
   *
   * @return a map of keys to evidence items. While it is possible to modify
   * the returned map, care should be taken when doing so.
   */
  public Map<Object, EvidenceItem> getEvidenceItems() {

    return evidence;
  }

  public void setDescriptionMap(final HashMap<String, String> descValueMap) {

    this.descValueMap = descValueMap;
  }

  /**
   * Gets evidence items for an ItemGroup.
   *
   * <p>
   * This method gets the evidence items for the supplied
   * ItemGroup. Each evidence item is added to an internal list
   * where it is stored as a key value pair. Where the key is the ItemBase of
   * the matched evidence item and the value is the evidence item itself.
   *
   * @param itemGroup ItemGroup to get evidence items for.
   *
   * @return Map of evidence items with in an ItemGroup where each evidence
   * item has more than one value or a set, non-null first value.
   */
  Map<ItemBase, EvidenceItem> getEvidenceItemsUsed(final ItemGroup itemGroup) {

    final LinkedHashMap<ItemBase, EvidenceItem> answer =
      new LinkedHashMap<ItemBase, EvidenceItem>();

    final Iterator<Object> iter = evidence.keySet().iterator();

    while (iter.hasNext()) {
      final ItemBase nextKey = (ItemBase) iter.next();

      if (nextKey.getParentGroup().equals(itemGroup)) {
        final EvidenceItem evidenceItem = evidence.get(nextKey);
        final Stack<Value> values = evidenceItem.getValues();

        if (values.size() != 0) {
          final Value firstValue = values.get(0);

          if (values.size() > 1
            || (firstValue.getValue() != null && !firstValue.isNotSet())) {
            answer.put(nextKey, evidence.get(nextKey));
          }
        }
      }
    }

    return answer;
  }

  /**
   * Clear all evidence items with in the given ItemGroup.
   *
   * @param itemGroup ItemGroup to remove evidence items for.
   */
  void clearEvidenceItems(final ItemGroup itemGroup) {

    final List<ItemBase> answer = new ArrayList<ItemBase>();

    final Iterator<Object> iter = evidence.keySet().iterator();

    while (iter.hasNext()) {
      final ItemBase nextKey = (ItemBase) iter.next();

      if (nextKey.getParentGroup().equals(itemGroup)) {
        answer.add(nextKey);
      }
    }

    // The keys are removed after the loop ends, because removing them while iterating would throw
    // ConcurrentModificationException.
    for (ItemBase nextKey : answer) {
      evidence.remove(nextKey);
    }
  }

  /**
   * Merges the given evidence items with the evidence list as a whole.
   *
   * @param evidenceItems evidence items to be merged.
   */
  public void addEvidenceItems(
    final Map<ItemBase, EvidenceItem> evidenceItems) {

    for (EvidenceItem nextEvidenceItem : evidenceItems.values()) {
      final EvidenceItem existingEvidence =
        evidence.get(nextEvidenceItem.item);

      if (existingEvidence == null) {
        evidence.put(nextEvidenceItem.item, nextEvidenceItem);
      } else {
        for (Value nextValue : nextEvidenceItem.getValues()) {
          // if the new value is value not already stored in evidence
          if (!existingEvidence.getValues().contains(nextValue)) {
            // initial values are not merged
            if (!nextValue.isInitialValue()) {
              existingEvidence.getValues().add(nextValue);
            }
          }
        }
      }
    }
  }

}
