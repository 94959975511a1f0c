package norvora.util.rules.evidence;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.ItemListGroup;
import norvora.util.rules.ItemListGroupDtls;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesContext;
import norvora.util.rules.StringTokenizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evidence used holder for a rules context. Keeps a list of evidence items
 * used and a unique set of ItemBase objects such that a text representation
 * of evidence can be generated.
 */
public class EvidenceUsed {

  /**
   * List of evidence items used.
   */
  private EvidenceList evidenceList = new EvidenceList();

  /**
   * Flag used to disable the recording of evidence while evidence text is
   * being generated.
   */
  private boolean gettingEvidence;

  /**
   * Unique ItemBase objects recorded as evidence, in insertion order.
   */
  private final Set<ItemBase> itemsList = new LinkedHashSet<ItemBase>();

  /**
   * Add the given item to the evidence list, unless evidence text is currently
   * being generated.
   *
   * @param itemBase Item to be marked as part of the execution of a rule.
   * @param context Rules context being executed
   */
  public void addEvidenceItemUsed(RulesContext context, ItemBase itemBase) {
    // While evidence text is being generated, calls are ignored so that rendering does not add to
    // the evidence it is reporting.
    if (gettingEvidence) {
      return;
    }
    evidenceList.add(context, itemBase);
  }

  /**
   * Add the given item to the evidence list and to the unique items list,
   * unless evidence text is currently being generated.
   *
   * @param itemBase Item to be marked.
   * @param context Rules context being executed
   */

  public void addEvidenceItem(RulesContext context, ItemBase itemBase) {
    if (gettingEvidence) {
      return;
    }
    // The item goes into both the evidence list and the unique set. The set ignores an item that
    // is already present and keeps the position from its first insertion.
    evidenceList.add(context, itemBase);
    itemsList.add(itemBase);
  }

  /**
   * Retrieve items used in rules at the moment for the specified group. Group
   * can be list group in which case access is for the current group.
   *
   * @param itemGroup for which to get items used evidence for.
   * @return items used in executing rules in the given group.
   */
  public Map<ItemBase, EvidenceList.EvidenceItem> getEvidenceItemsUsed(
    ItemGroup itemGroup) {
    ItemGroup group = getGroupDetails(itemGroup);

    return evidenceList.getEvidenceItemsUsed(group);
  }

  /**
   * Gets the items list for the specified item group. Where list group is
   * specified, the current group is inferred for that list.
   *
   * @param itemGroup for which to get items.
   * @return the items list for an item group.
   */
  public Set<ItemBase> getItemsList(ItemGroup itemGroup) {
    // A list group is resolved to its current entry group, so only the items for that entry are
    // returned.
    ItemGroup group = getGroupDetails(itemGroup);

    Set<ItemBase> items = new LinkedHashSet<ItemBase>();

    Iterator<ItemBase> iter = itemsList.iterator();

    while (iter.hasNext()) {
      ItemBase nextItemBase = iter.next();

      // Groups are matched with equals on the item's parent group. An item whose parent group is
      // null would throw here.
      if (nextItemBase.getParentGroup().equals(group)) {
        items.add(nextItemBase);
      }
    }

    return items;
  }

  /**
   * Clears the evidence items and the unique items recorded for the given
   * group.
   *
   * @param itemGroup for which to clear list of items used.
   */
  public void clear(ItemGroup itemGroup) {
    ItemGroup group = getGroupDetails(itemGroup);

    evidenceList.clearEvidenceItems(group);

    clearItemsList(group);
  }

  /**
   * Retrieves group details to use when grouping evidence. Deals with List
   * group + currentGroup details.
   *
   * @param itemGroup for which to extract item group details
   * @return the current group for a list group with entries, otherwise the given group.
   */
  private ItemGroup getGroupDetails(ItemGroup itemGroup) {
    ItemGroup answer = itemGroup;

    // Only list groups with entries are replaced by their current group. Any other group, an empty
    // list among them, is used as it is.
    if (itemGroup.isListGroup() && ((ItemListGroup) itemGroup).getCurrentSize() != 0) {
      ItemListGroup listGroup = (ItemListGroup) itemGroup;
      answer = listGroup.getCurrentGroup();
    }

    return answer;
  }

  /**
   * Clears all the unique items for a group.
   *
   * @param itemGroup to clear item list for
   *
   */
  private void clearItemsList(ItemGroup itemGroup) {
    // Matches are gathered first and removed afterwards, because removing from itemsList while
    // iterating it would throw ConcurrentModificationException.
    List<ItemBase> itemsToRemove = new ArrayList<ItemBase>();

    for (Iterator<ItemBase> iterator = itemsList.iterator(); iterator.hasNext();) {
      ItemBase nextItemBase = iterator.next();

      if (nextItemBase.getParentGroup().equals(itemGroup)) {
        itemsToRemove.add(nextItemBase);
      }
    }

    for (Iterator<ItemBase> iterator = itemsToRemove.iterator(); iterator
      .hasNext();) {
      ItemBase nextItem = iterator.next();
      itemsList.remove(nextItem);
    }
  }

  /**
   * Adds evidence items to the evidence list, unless evidence text is
   * currently being generated.
   *
   * @param evidenceItems EvidenceItem list to add.
   */

  public void addEvidenceItems(
    Map<ItemBase, EvidenceList.EvidenceItem> evidenceItems) {
    if (gettingEvidence) {
      return;
    }
    evidenceList.addEvidenceItems(evidenceItems);
  }

  /**
   * Adds items to the unique items list.
   *
   * @param items to add to unique items list.
   */
  public void addToItemsList(Set<ItemBase> items) {
    // Unlike the other add methods, this one is not blocked by the gettingEvidence flag.
    itemsList.addAll(items);
  }

  /**
   * Obtain the text representation of the evidence.
   *
   * @param context Rules Context to get evidence for.
   *
   * @return the evidence as text.
   *
   * @throws AppException
   *           Any application exception.
   * @throws InformationalException
   *           Any informational message.
   */

  public StringBuffer getEvidenceText(RulesContext context)
    throws AppException, InformationalException {

    String separator = "@@@@@";
    // Recording is switched off while the text is built, since rendering an item's text can read
    // data items that would otherwise register themselves as evidence. The flag is reset once
    // the tree walk ends, even if it throws.
    gettingEvidence = true;

    // Each entry is "contextID@@@@@text". Keying the set on the context ID as well as the text
    // keeps identical text from different sub rule set contexts as separate entries.
    LinkedHashSet<String> evidenceText;
    try {
      evidenceText = getEvidenceTextTree(context, separator);
    } finally {
      gettingEvidence = false;
    }

    StringBuffer answer = new StringBuffer();

    Iterator<String> iterator = evidenceText.iterator();

    while (iterator.hasNext()) {
      String nextEvidenceText = iterator.next();
      StringTokenizer tokenizer = new StringTokenizer(nextEvidenceText,
        separator);
      // The first token is the sub rule set context ID and is dropped. Only the second token is
      // kept, so any further text after a second separator inside the evidence text is lost.
      tokenizer.nextToken();
      answer.append(tokenizer.nextToken());
    }

    return answer;
  }

  /**
   * Obtain the text representation of the evidence for a context including
   * its child contexts.
   *
   * @param context Rules Context to get evidence for.
   *
   * @param separator
   *          Separator token used to separate sub rule set context ID and
   *          evidence text.
   *
   * @return the evidence as text.
   *
   * @throws AppException
   *           Any application exception.
   * @throws InformationalException
   *           Any informational message.
   */
  private static LinkedHashSet<String> getEvidenceTextTree(RulesContext context,
    String separator) throws AppException, InformationalException {
    LinkedHashSet<String> evidenceText = new LinkedHashSet<String>();

    // Current context first and append all children context.
    Iterator<ItemBase> itemIterator = context.getEvidenceUsed().itemsList
      .iterator();

    while (itemIterator.hasNext()) {
      ItemBase iBase = itemIterator.next();

      // This reads the child context's own EvidenceUsed, not this instance's. The walk is depth
      // first: a context's items come first, then each child's subtree, in order.
      String evidenceItemText = context.getSubRuleSetContextID() + separator
        + iBase.getEvidenceText(context);
      evidenceText.add(evidenceItemText);
    }

    Iterator<RulesContext> iter = context.getChildContexts().iterator();

    while (iter.hasNext()) {

      // The set order keeps the first time a string is seen, so a duplicate from a later child
      // does not move it.
      evidenceText.addAll(getEvidenceTextTree(iter.next(), separator));
    }

    return evidenceText;
  }

  /**
   * Obtain the compressed text representation of the evidence.
   *
   * @param context Rules Context to get evidence for.
   *
   * @return the evidence as compressed text.
   *
   * @throws AppException
   *           If an item's qualified name has no index in the context.
   */
  public String getCompressedEvidenceText(RulesContext context)
    throws AppException {

    // If no evidence text has been built, this returns an empty string without looking up any
    // index.
    if (!context.isEvidenceTextBuild()) {
      return "";
    }

    Map<String, Integer> indexedDataItemNames = context
      .getIndexedDataItemNames();

    StringBuffer compressedEvidenceText = new StringBuffer();

    Iterator<ItemBase> itemIterator = itemsList.iterator();

    while (itemIterator.hasNext()) {
      ItemBase item = itemIterator.next();

      String itemQualifiedName = item.getUnifiedQualifiedName();
      Integer indexObject = indexedDataItemNames.get(itemQualifiedName);

      // Every recorded item must have an index under its unified qualified name. One missing name
      // fails the whole build, not just that item.
      if (indexObject == null) {
        throw new AppException(RULES.ID_DATAITEM_NOT_FOUND).arg(itemQualifiedName);
      }

      int index = indexObject.intValue();
      String value = item.getCompressedStringValueNoLoad();

      // List entries get the list entry record number as a third tab field. This lets rows with
      // the same data item index from different list entries be told apart, for example
      // "7\tvalue\t3\n".
      if (item.getParentGroup() instanceof ItemListGroupDtls) {
        ItemListGroupDtls listRDO = (ItemListGroupDtls) item.getParentGroup();
        String listEntryRecordNo = listRDO.getListEntryRecordNo()
          .getStringValueNoLoad();

        String compressedEvidenceItemText = generateCompressedEvidenceItemText(
          index, value, listEntryRecordNo);

        compressedEvidenceText.append(compressedEvidenceItemText);
      } else {

        String compressedEvidenceItemText = generateCompressedEvidenceItemText(
          index, value);

        compressedEvidenceText.append(compressedEvidenceItemText);
      }

    }

    return compressedEvidenceText.toString();
  }

  /**
   * Generates a compressed evidence line: index, tab, value, line feed.
   *
   * @param index index field
   * @param value value field
   *
   * @return generated Compressed EvidenceItem Text
   */
  private String generateCompressedEvidenceItemText(int index, String value) {
    StringBuffer compressedEvidenceItemText = new StringBuffer();
    compressedEvidenceItemText.append(index).append(
      "\t").append(value).append(
        "\n");
    return compressedEvidenceItemText.toString();
  }

  /**
   * Generates a compressed evidence line: index, tab, value, tab, list entry
   * record number, line feed.
   *
   * @param index index field
   * @param value value field
   * @param listEntryRecordName listEntryRecordName field
   *
   * @return generated Compressed EvidenceItem Text
   */
  private String generateCompressedEvidenceItemText(int index, String value,
    String listEntryRecordName) {
    StringBuffer compressedEvidenceItemText = new StringBuffer();
    compressedEvidenceItemText.append(index).append(
      "\t").append(value).append(
        "\t").append(
        listEntryRecordName).append("\n");
    return compressedEvidenceItemText.toString();
  }

  /**
   * @return the evidenceList
   */
  public EvidenceList getEvidenceList() {
    return evidenceList;
  }

  /**
   * @param evidenceList the evidenceList to set
   */
  public void setEvidenceList(EvidenceList evidenceList) {
    this.evidenceList = evidenceList;
  }

}
